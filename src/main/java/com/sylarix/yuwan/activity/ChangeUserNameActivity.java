/*
 * Edits the user's nickname and avatar, then saves both through updateUserInfo. The avatar can
 * come from the gallery, through mOnHanlderResultCallback, or from the camera screen, whose path
 * arrives as a ChangeUserEvent. Either way the local path goes into fileurl and is previewed in
 * img_logo. On completion with a new local file, the code fetches a Qiniu token, uploads the file,
 * and then sends the resulting key. With no new file, it sends the existing image_key. On a "1111"
 * reply, the nickname and avatar key from the server are cached, a UserFgEvent "update" is posted,
 * and the screen closes.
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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.android.volley.VolleyError;
import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.sylarix.yuwan.R;
import com.sylarix.yuwan.base.BaseActivity;
import com.sylarix.yuwan.data.user.UserServiceImpl;
import com.sylarix.yuwan.model.base.Response;
import com.sylarix.yuwan.model.event.ChangeUserEvent;
import com.sylarix.yuwan.model.event.UserFgEvent;
import com.sylarix.yuwan.model.main.UserInfo;
import com.sylarix.yuwan.util.QiniuUploadUitls;
import com.sylarix.yuwan.util.Tools;
import com.sylarix.yuwan.util.camera.MyCameraActivity;
import com.sylarix.yuwan.util.net.DefaultResponseListener;
import com.sylarix.yuwan.view.ImageViewCircle;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_nickname)
public class ChangeUserNameActivity extends BaseActivity {
    @ViewInject(R.id.img_logo)
    ImageViewCircle img_logo;

    @ViewInject(R.id.et_username)
    EditText et_username;
    @ViewInject(R.id.v_username)
    View v_username;
    @ViewInject(R.id.tv_complete)
    TextView tv_complete;
    /**
     * Remote avatar key, seeded from the cached "avatar_key" and replaced by the key returned from
     * an upload.
     */
    String image_key = "";
    String nickname = "";
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Local path of a newly chosen image. It stays empty until the gallery or camera supplies one,
     * and while empty, no upload is done.
     */
    String fileurl = "";

    private LinearLayout ll_popup;
    private PopupWindow pop;

    /**
     * Request code matched in onRequestPermissionsResult to resume the camera flow.
     */
    private static final int MY_PERMISSIONS_REQUEST_CAMRRA = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        et_username.setText(getACache("nickname"));
        nickname = getACache("nickname");
        image_key = getACache("avatar_key");
        // The avatar is shown from the cached key at a requested size of 300 by 300.
        ImageLoader.getInstance().displayImage(getImageUrl(getACache("avatar_key"), "300", "300"), img_logo);
        Initial();
        initPopPupWindow();
    }

    @Event(R.id.rel_back)
    private void Rel_backClick(View view) {
        finish();
    }

    private void Initial() {
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v_username.setBackgroundColor(getResources().getColor(R.color.line_color44));
                } else {
                    v_username.setBackgroundColor(getResources().getColor(R.color.line_color83));
                }
            }
        });

        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button turns blue only when the trimmed name is non-empty and image_key is
                // set. A blank name always greys it. A non-empty name with no key leaves the
                // background unchanged.
                if (et_username.getText().toString().trim().length() != 0) {
                    if (!isEmpty(image_key)) {
                        tv_complete.setBackgroundResource(R.drawable.btn_inner_skyblue);
                    }
                } else {
                    tv_complete.setBackgroundResource(R.drawable.btn_inner_skybluebb);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Builds the photo-source popup once. Every option except the camera path dismisses it and
     * clears the slide-in animation started in lin_logoClick. The camera path dismisses it only
     * after the camera screen is launched.
     */
    public void initPopPupWindow() {
        pop = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.pic_popupwindow, null);
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        pop.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        pop.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with setOutsideTouchable(true), which lets a touch
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        TextView tv_camera = (TextView) view.findViewById(R.id.item_popupwindows_camera);
        TextView tv_photo = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
        TextView tv_cancel = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCamera();

            }
        });
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Without the CAMERA permission, both branches make the same request, and the popup stays
     * open. onRequestPermissionsResult calls back here after a grant, and that second call opens
     * MyCameraActivity with type "changeuser".
     */
    private void callCamera() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMRRA);
            } else {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMRRA);
            }
        } else {
            Intent localIntent = new Intent(mContext, MyCameraActivity.class);
            localIntent.putExtra("type", "changeuser");
            startActivity(localIntent);
            pop.dismiss();
            ll_popup.clearAnimation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == MY_PERMISSIONS_REQUEST_CAMRRA) {
            // An empty grantResults array counts as a denial, as does an explicit refusal, and
            // both show the cancelled toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callCamera();
            } else {
                Toast.makeText(mContext, getString(R.string.Authorized_to_be_cancelled), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Event(R.id.lin_logo)
    private void lin_logoClick(View view) {
        // Hiding the soft keyboard after showing the popup keeps it from covering the options
        // anchored at the bottom.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
        pop.showAtLocation(img_logo, Gravity.BOTTOM, 0, 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);


    }

    @Event(R.id.tv_complete)
    private void tv_completeClick(View view) {
        // Checks run in order: an avatar key must exist, then a non-blank nickname. Only after
        // both does fileurl decide between a direct save and upload-then-save.
        if (isEmpty(image_key)) {
            showToast(getString(R.string.upload_logo));
        } else {
            nickname = et_username.getText().toString().trim();
            if (isEmpty(nickname)) {
                showToast(getString(R.string.nickname_is_null));
            } else {
                if (isEmpty(fileurl)) {
                    sendtoserver(nickname, image_key);
                } else {
                    // The progress HUD stays up across the token request, the upload and the
                    // update. It is dismissed by sendtoserver's result or by a failure callback
                    // along the way.
                    hud.show();
                    new UserServiceImpl().getQiNiuToken(getACache("token"), new DefaultResponseListener<Response>() {
                        @Override
                        public void onSuccess(Response response) {
                            if (response.getCode().equals("1111")) {
                                Gson mGson = new Gson();
                                try {
                                    // The response data is serialized back to JSON with Gson so
                                    // the "qiniu_token" string can be read by key.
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
    }


    /**
     * Uploads the local file at uri with the given token. On success the new key is cached
     * together with the nickname before the server update runs, so the cache holds the new key
     * even if that update later fails.
     */
    private void BeginUploadPicToQiNiu(String qnToken, String uri) {
        QiniuUploadUitls.getInstance().uploadImage(uri, qnToken, new QiniuUploadUitls.QiniuUploadUitlsListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSucess(String fileUrl) {
                putACache("nickname", nickname);
                putACache("avatar_key", fileUrl);
                image_key = fileUrl;
                sendtoserver(nickname, image_key);
                Log.d("fileUrl", "" + fileUrl);
            }

            @Override
            public void onError(int errorCode, String msg) {
                hud.dismiss();
            }
        });

    }

    /**
     * The parameters shadow the fields of the same names. Callers pass either the cached key or
     * the freshly uploaded one.
     */
    private void sendtoserver(String nickname, String image_key) {
        new UserServiceImpl().updateUserInfo(getACache("token"), nickname, image_key, new DefaultResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                LogUtils.d("updateUserInfo", mGson.toJson(response.getData()));
                // The keyboard is hidden for any successful HTTP reply, whatever its code.
                Tools.alwayHideSoftInput(ChangeUserNameActivity.this);
                if (response.getCode().equals("1111")) {
                    try {
                        JSONObject json = new JSONObject(mGson.toJson(response.getData()));
                        // The "user" object in the reply is mapped to UserInfo, and the cache is
                        // refreshed from the server's values rather than from the values that were
                        // sent.
                        UserInfo mUserInfo = mGson.fromJson(json.getJSONObject("user").toString(), UserInfo.class);
                        hud.dismiss();
                        putACache("nickname", mUserInfo.getNickname());
                        putACache("avatar_key", mUserInfo.getDisplay_avatar_key());
                        EventBus.getDefault().post(new UserFgEvent("update", ""));
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    showToast(response.getMsg());
                    hud.dismiss();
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

    /**********
     * 打开相册成功回调处理
     **********/
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                Log.d("mPhotoList", "" + resultList.get(0).getPhotoPath());
                fileurl = resultList.get(0).getPhotoPath();
                ImageLoader.getInstance().displayImage("file://" + resultList.get(0).getPhotoPath(), img_logo);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ChangeUserNameActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeUserNameActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeUserNameActivity");
    }

    @Subscribe
    public void onMessageEvent(ChangeUserEvent event) {
        // A "fileurl" event carries a local image path. It is treated like a gallery pick: stored
        // for upload on completion and shown as the preview.
        if (event.getType().equals("fileurl")) {
            Log.d("mPhotoList", "" + event.getMsg());
            fileurl = event.getMsg();
            ImageLoader.getInstance().displayImage("file://" + fileurl, img_logo);
        }
    }


}
