/*
 * Shows the signed-in user's account screen, filled from the user JSON kept in shared preferences
 * under "UserSendData", and lets the user change the avatar, nickname and phone or log out. Row
 * taps start other screens with distinct request codes, and onActivityResult routes each returned
 * result by that code. An avatar change runs as a chain: a camera or album pick, then the system
 * crop screen, then the cropped bitmap is shown, saved and posted to the server. The camera output
 * file and the downloaded avatar both use the name userID plus "_header.png", so initView must set
 * userID before any of these steps.
 */
package com.norrilia.sendtask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrilia.sendtask.bean.UserBean;
import com.norrilia.sendtask.url.ServerUrl;
import com.norrilia.sendtask.bean.UserBean.User;
import com.norrilia.sendtask.url.DownImage;
import com.norrilia.sendtask.url.DownImage.ImageCallBack;
import com.norrilia.sendtask.url.GsonUtil;
import com.norrilia.sendtask.url.SharePrefUtil;
import com.norrilia.sendtask.util.ActionSheetDialog;
import com.norrilia.sendtask.util.ActionSheetDialog.OnSheetItemClickListener;
import com.norrilia.sendtask.util.ActionSheetDialog.SheetItemColor;
import com.norrilia.sendtask.util.BitmapUtil;
import com.norrilia.sendtask.util.CircleImageView;
import com.norrilia.sendtask.util.FileUtil;
import com.norrilia.sendtask.util.SystemStatus;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUserAccountActivity extends Activity implements OnClickListener {
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells the five returning
	 * screens apart only by these values, so they must stay distinct.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;//拍照
	private static final int PHOTO_REQUEST_ALBUM = 2;//相册
	private static final int PHOTO_REQUEST_CUT = 3;//裁剪
	private static final int RSELT_NIKE_ACTIVITY = 4;//修改昵称结果
	private static final int RSELT_PHONE_ACTIVITY = 5;//修改电话结果
	/**
	 * Read once from the stored user in initView. It names the avatar file and the remote avatar
	 * URL, and it is passed to the nickname and phone screens.
	 */
	private String userID;
	private Context context;
	private CircleImageView iv_head;
	private TextView tv_nikeName;
	private TextView tv_tel;
	private RelativeLayout rl_head;
	private RelativeLayout rl_nikeName;
	private RelativeLayout rl_tel;
	private LinearLayout ll_mymessage;
	private ImageView back_img;
	/**
	 * Reused by onClick, camera and album for each launch, while crop and logout build local
	 * intents instead.
	 */
	private Intent intent;
	/**
	 * Set only when a camera result arrives, pointing at the file the camera was asked to write so
	 * the crop screen can read it back.
	 */
	private File tempFile;
	private Button but_Loggedout;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemStatus.setTranslucentStatus(this);
		setContentView(R.layout.activity_useraccounts);

		context = this;

		initView();
	}



	/**
	 * 初始化
	 */
	private void initView() {
		// The stored JSON is parsed into a UserBean and its first data entry is taken as the
		// current user, so this needs at least one entry saved by an earlier login.
		String res = SharePrefUtil.getStringData(context, "UserSendData", "");
		UserBean userBean = GsonUtil.jsonFromBean(res, UserBean.class);
		user = userBean.getData().get(0);
		userID = user.getUserid();
		back_img = (ImageView) findViewById(R.id.back_img);
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_nikeName = (RelativeLayout) findViewById(R.id.rl_nikeName);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_tel);
		tv_nikeName = (TextView)findViewById(R.id.tv_nikeName);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		ll_mymessage = (LinearLayout) findViewById(R.id.ll_mymessage);
		but_Loggedout = (Button)findViewById(R.id.but_Loggedout);
		// Labels start from the stored values. Later edits update only these labels, through
		// onActivityResult, not the user object.
		tv_nikeName.setText(user.getNickname());
		tv_tel.setText(user.getTelephone());
		back_img.setOnClickListener(this);
		rl_head.setOnClickListener(this);
		rl_nikeName.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		ll_mymessage.setOnClickListener(this);
		but_Loggedout.setOnClickListener(this);
		// 加载头像
		initUserImg();
	}

	@Override
	public void onClick(View v) {
		// Each view registered in initView is routed by its id. ll_mymessage has no case of its
		// own and falls to default.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.rl_head:
			// 设置头像
			updateUserAvatar();
			break;
		case R.id.rl_nikeName:
			// 设置昵称
			intent = new Intent(context,MainChangeNikeNameActivity.class);
			// The label text is sent rather than the user field, so the edit screen shows any
			// nickname already changed during this visit.
			intent.putExtra("Nickname",tv_nikeName.getText().toString());
			intent.putExtra("userID",userID);
			startActivityForResult(intent,RSELT_NIKE_ACTIVITY);
			break;
		case R.id.rl_tel:
			// 设置电话
			intent = new Intent(context,MainChangeTelePhoneActivity.class);
			intent.putExtra("PhoneNumble",tv_tel.getText().toString());
			intent.putExtra("userID",userID);
			startActivityForResult(intent,RSELT_PHONE_ACTIVITY);
			break;
		case R.id.but_Loggedout:
			/*退出登录,清除保存的用户数据*/
			new AlertDialog.Builder(this).setTitle("退出提示框")
					.setMessage("确认退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The stored user data is cleared before the login screen opens.
							// finish then removes this screen so Back does not return to it.
							SharePrefUtil.saveStringData(context, "UserSendData","");
							//退出登录,跳转到登录界面
							Intent intent = new Intent(context,MainLoginActivity.class);
							startActivity(intent);
							finish();
						}
					}).setNegativeButton("取消", null).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户头像
	 */
	public void updateUserAvatar() {
		// Both sheet items lead to crop through onActivityResult: the camera with
		// PHOTO_REQUEST_CAMERA and the album with PHOTO_REQUEST_ALBUM.
		new ActionSheetDialog(context).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照更换头像", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						camera();
					}
				}).addSheetItem("去相册更换头像", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// 去相册中选择已存在的图片

						album();
					}
				}).setCanceledOnTouchOutside(true).show();
	}

	/**
	 * 从相机获取
	 */
	private void camera() {
		intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (FileUtil.isSDAvailable()) {
			// The camera writes the full photo to this file. onActivityResult rebuilds the same
			// path with the same SD check, so the two must stay in step.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
					userID+"_header.png")));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFilesDir(), userID+"_header.png")));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * 从相册获取
	 */
	private void album() {
		intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*"); // 相片类型
		startActivityForResult(intent, PHOTO_REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of every request code end here, so the cases below only ever
		// see RESULT_OK.
		if (resultCode != RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量
			return;
		}
		switch (requestCode) {
			case PHOTO_REQUEST_ALBUM:
				if (data != null) {
					Uri uri = data.getData();
					// 裁剪
					crop(uri);
				}
				break;
			case PHOTO_REQUEST_CAMERA:
				// No check on data here, because the photo is read from the EXTRA_OUTPUT file that
				// camera chose, not from the returned intent.
				if (FileUtil.isSDAvailable()) {
					tempFile = new File(Environment.getExternalStorageDirectory(),userID+"_header.png");
				} else {
					tempFile = new File(getFilesDir(),userID+"_header.png");
				}
				// 裁剪
				crop(Uri.fromFile(tempFile));
				break;
			case PHOTO_REQUEST_CUT:
				// 读取裁剪后返回的图片
				Bitmap bitmap = data == null ? null : data.getParcelableExtra("data");
				if (bitmap == null) {
					break;
				}
				// 显示选择图片
				iv_head.setImageBitmap(bitmap);
				//将截图后的图片保存到本地,再上传到服务器
				File f = BitmapUtil.saveBitmap(bitmap,userID+"_header.png");
				//更新头像
				updateHeadPic(f);
				break;
			case RSELT_NIKE_ACTIVITY:
				// The edit screens return the new value under these extra keys, and the label
				// changes only on RESULT_OK.
				String mNikeName = data.getStringExtra("mNikeName");
				tv_nikeName.setText(mNikeName);
				break;
			case RSELT_PHONE_ACTIVITY:
				String mPhoneNumble = data.getStringExtra("mPhoneNumble");
				tv_tel.setText(mPhoneNumble);
				break;
		}
	}

	/**
	 * 更新头像
	 * @param f 文件
	 */
	private void updateHeadPic(File f) {
		String uri = ServerUrl.host() + "/task/home/header/saveimage.php";
		RequestParams params = new RequestParams();
		// Sent as a multipart file field named "header". No user id is added as a parameter; only
		// the file, named userID plus "_header.png", goes with it.
		params.addBodyParameter("header",f);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, uri, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(context,"当前网络不稳定",Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String res = responseInfo.result;
				JSONObject object = null;
				try {
					object = new JSONObject(res);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success needs a parseable JSON body whose "code" is 200. A parse error leaves
				// object null and, like any other code, shows the failure toast.
				if(object != null && object.optInt("code") == 200){
					Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * 裁剪
	 * @param uri 图片地址
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，7：9
		intent.putExtra("aspectX", 7);
		intent.putExtra("aspectY", 9);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 140);
		intent.putExtra("outputY", 180);
		// 图片格式
		intent.putExtra("outputFormat", "PNG");
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		// Makes the crop screen put the bitmap into the result Intent, which the PHOTO_REQUEST_CUT
		// case reads from "data".
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 加载头像
	 */
	private void initUserImg() {
		// Built from the same userID plus "_header.png" name that the camera step and the uploaded
		// file use, under the server's header folder.
		String userImgURL = ServerUrl.host() + "/task/home/header/"+userID+"_header.png";
		DownImage down = new DownImage(userImgURL);
		down.loadImage(new ImageCallBack() {
			@Override
			public void getDrawable(Drawable drawable) {
				// DownImage hands back a Drawable through this callback, and it replaces whatever
				// the view is showing, including a bitmap set by a crop in the meantime.
				iv_head.setImageDrawable(drawable);

			}
		});
	}
}
