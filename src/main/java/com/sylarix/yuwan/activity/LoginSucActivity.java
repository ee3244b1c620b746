/*
 * Collects an avatar image and a nickname after login and registers the profile before opening the
 * home screen. The local avatar path in fileurl can come from a logo URL downloaded from the
 * intent, from the gallery picker callback, or from a SetUserEvent typed "fileurl". Together, the
 * nickname field and fileurl decide the complete button's background. Pressing complete fetches an
 * upload token, uploads the local file, then sends the nickname, the returned key and the intent's
 * code and openid extras to loginOrRegister. A successful reply caches the user fields, starts
 * HomeActivity and closes this screen.
 */
package com.sylarix.yuwan.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.HomeActivity;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.SetUserEvent;
import com.sylarix.yuwan.util.QiniuUploadUitls;
import com.sylarix.yuwan.util.camera.MyCameraActivity;
import com.sylarix.yuwan.util.download.DownLoadUtil;
import com.sylarix.yuwan.util.download.MyCallBack;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageViewCircle;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_suc)
public class LoginSucActivity extends BaseActivity {
    @ViewInject(R.id.img_logo)
    ImageViewCircle img_logo;
    @ViewInject(R.id.tv_complete)
    TextView tv_complete;
    @ViewInject(R.id.et_username)
    EditText et_username;
    /**
     * Underline beneath the nickname field; its colour follows the field's focus.
     */
    @ViewInject(R.id.v_username)
    View v_username;
    private final int REQUEST_CODE_CAMERA = 1000;
    /**
     * Request code handed to GalleryFinal for single-photo picking; the result comes back through
     * mOnHanlderResultCallback.
     */
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Avatar chooser popup, built once in initPopPupWindow. ll_popup is its inner panel, which is
     * animated in on open and has its animation cleared on every path that closes the popup.
     */
    private PopupWindow pop;
    private LinearLayout ll_popup;
    /**
     * Local path of the chosen avatar. While it is empty, completion is refused and the watcher
     * never switches the button to the active style.
     */
    String fileurl = "";
    /**
     * Trimmed nickname captured when complete is pressed and read again after the asynchronous
     * upload finishes.
     */
    String nickname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial may start the logo download, whose callback sets fileurl and the button style
        // later, on success.
        Initial();
        initPopPupWindow();
    }

    private void Initial() {
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gets one colour while the field is being edited and the other when focus leaves.
                if (hasFocus) {
                    v_username.setBackgroundColor(getResources().getColor(R.color.line_color44));
                } else {
                    v_username.setBackgroundColor(getResources().getColor(R.color.line_color83));
                }
            }
        });
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The active style needs both a non-blank nickname and an avatar. Clearing the
                // name always reverts to the inactive style, but typing a name with no avatar
                // leaves the style unchanged.
                if (et_username.getText().toString().trim().length() != 0) {
                    if (!isEmpty(fileurl)) {
                        tv_complete.setBackgroundResource(R.drawable.btn_inner_skyblue);
                    }
                } else {
                    tv_complete.setBackgroundResource(R.drawable.btn_inner_skybluebb);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // When the intent carries a nickname, setText fills the field, which also fires the
        // watcher above, and the intent's logo URL is downloaded as the default avatar. With no
        // nickname, neither step happens.
        if (!isEmpty(getIntentExtra("nickname"))) {
            et_username.setText(getIntentExtra("nickname"));
            //设置默认头像
            downLoadFile(getIntentExtra("logo"));
        }
    }

    /**
     * 初始化相册窗口。
     */
    public void initPopPupWindow() {

        pop = new PopupWindow(this);
        View view = this.getLayoutInflater().inflate(R.layout.pic_popupwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        TextView tv_camera = (TextView) view.findViewById(R.id.item_popupwindows_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
        // Tapping the area around the panel closes the popup, the same as cancel.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();

            }
        });
        // This does not dismiss the popup here; callCamera closes it only once it actually starts
        // the camera screen.
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera();
            }
        });
        // The picked photo's path reaches fileurl through mOnHanlderResultCallback.
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //gallery
                GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * Request code that onRequestPermissionsResult matches in order to call callCamera again after
     * a grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMRRA = 2;

    /**
     * 6.0以上以后的动态权限申请，
     */
    private void callCamera() {
        //如果权限尚未获取
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //查看是否拒绝过
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
                    Manifest.permission.CAMERA)) {
                // Both branches request the same permission, and the answer arrives in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMRRA);
            } else {
                ActivityCompat.requestPermissions(mContext,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CAMRRA);
            }
        } else {
            // With the permission held, opens MyCameraActivity with type "setuser" and closes the
            // chooser.
            Intent localIntent = new Intent(mContext, MyCameraActivity.class);
            localIntent.putExtra("type", "setuser");
            startActivity(localIntent);
            pop.dismiss();
            ll_popup.clearAnimation();
        }
    }

    @Event(R.id.lin_logo)
    private void lin_logoClick(View view) {
        // Slides the panel in, anchors the popup to the bottom of the window, then hides the
        // keyboard so it does not cover the chooser.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        pop.showAtLocation(img_logo, Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Order of checks and calls: avatar first, then nickname, then fetch an upload token, upload
     * the file, and only then send the profile. The hud shown here is dismissed on a token or
     * upload error, or after the login reply.
     */
    @Event(R.id.tv_complete)
    private void tv_completeClick(View view) {
        if (isEmpty(fileurl)) {
            showToast(getString(R.string.upload_logo));
        } else {
            nickname = et_username.getText().toString().trim();
            if (isEmpty(nickname)) {
                showToast(getString(R.string.nickname_is_null));
            } else {

                hud.show();
                // The cached login token is sent with the upload-token request. Only a "1111"
                // reply continues, by reading qiniu_token and uploading fileurl.
                new UserServiceImpl().getQiNiuToken(getACache("token"), new DefaultResponseListener<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response.getCode().equals("1111")) {
                            Gson mGson = new Gson();
                            try {
                                // getData() returns an already parsed object, so it is serialised
                                // back to JSON text to read a field by name.
                                JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                                BeginUploadPicToQiNiu(json.getString("qiniu_token"), fileurl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hud.dismiss();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hud.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 上传图片到七牛
     */
    private void BeginUploadPicToQiNiu(String qnToken, String uri) {
        QiniuUploadUitls.getInstance().uploadImage(
                uri, qnToken, new QiniuUploadUitls.QiniuUploadUitlsListener() {
                    @Override
                    public void onSucess(String fileUrl) {
                        // The name and the returned key are cached before the server call, so they
                        // stay cached even if loginOrRegister fails. A successful reply overwrites
                        // both.
                        putACache("nickname", nickname);
                        putACache("avatar_key", fileUrl);
                        sendtoserver(nickname, fileUrl);
                        Log.d("fileUrl",fileUrl+"");
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        hud.dismiss();
                    }
                });
    }

    /**
     * 通过网络图片地址下载成文件,并显示到头像控件上
     */
    private void downLoadFile(String url) {
        // The target is DownLoadUtil's image folder plus the name from geFileName with a fixed
        // suffix. fileurl points at it only after the download succeeds.
        final String saveFilePath = DownLoadUtil.IMAGE_SDCARD_MADER + DownLoadUtil.geFileName() + "wx_logo.png";
        DownLoadUtil.DownLoadFile(url, saveFilePath, new MyCallBack<File>() {
            @Override
            public void onSuccess(File result) {
                super.onSuccess(result);
                //显示图片
                ImageLoader.getInstance().displayImage("file://" + saveFilePath, img_logo);
                // Sets the active style whatever the nickname field holds, without the watcher's
                // check.
                tv_complete.setBackgroundResource(R.drawable.btn_inner_skyblue);
                fileurl = saveFilePath;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }
        });
    }

    private void sendtoserver(String nickname, String image_key) {
        Log.d("loginOrRegister", "nickname:" + nickname + "image_key:" + image_key + "code_id:" + getIntentExtra("code_id"));
        // Sends the nickname and the uploaded key together with the code_id, code_value and
        // wx_openid extras from the launching intent.
        new UserServiceImpl().loginOrRegister(nickname, image_key, getIntentExtra("code_id"), getIntentExtra("code_value"), getIntentExtra("wx_openid"), new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // On "1111", the reply's user object supplies id, token, mobile, nickname and
                // avatar_key, which are cached and replace the values written before the upload.
                if (response.getCode().equals("1111")) {
                    hud.dismiss();
                    try {
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        JSONObject userinfo = json.getJSONObject("user");
                        putACache("user_id", userinfo.getString("id"));
                        putACache("token", userinfo.getString("token"));
                        putACache("mobile", userinfo.getString("mobile"));
                        String nickname = userinfo.getString("nickname");
                        String logo = userinfo.getString("avatar_key");
                        putACache("nickname", nickname);
                        putACache("avatar_key", logo);
                        Intent intent = new Intent();
                        intent.setClass(mContext, HomeActivity.class);
                        // CLEAR_TOP removes activities above an existing HomeActivity in the task,
                        // and finish closes this screen so back does not return to it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    hud.dismiss();
                    // Any other code shows the server's message.
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onError(VolleyError error) {
                hud.dismiss();
            }
        });
    }

    @Event(R.id.img_close)
    private void img_closeClick(View view) {
        finish();
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first photo is read, since single selection was requested; its path becomes
            // the avatar.
            if (resultList != null) {
                Log.d("mPhotoList", "" + resultList.get(0).getPhotoPath());
                fileurl = resultList.get(0).getPhotoPath();
                ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), img_logo);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(LoginSucActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Calls callCamera again only when the first result is a grant; a denial does nothing
            // further.
            case MY_PERMISSIONS_REQUEST_CAMRRA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page start and end calls are paired across onResume and onPause under this
        // screen's name.
        MobclickAgent.onPageStart("LoginSucActivity");
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("LoginSucActivity");

    }
    @Subscribe
    public void onMessageEvent(SetUserEvent event) {
        if (event.getType().equals("fileurl")) {
            Log.d("mPhotoList", "" + event.getMsg());
            fileurl = event.getMsg();

            ImageLoader.getInstance().displayImage("file://" + fileurl, img_logo);
        }
    }
}
