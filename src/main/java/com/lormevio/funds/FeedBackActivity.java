/*
 * Collects a feedback report made of a question type from two radio buttons, a text description
 * and optional photos, and uploads it as one multipart request. Photos come from the camera or the
 * gallery: onChoose asks for permissions, PermissionHelper calls back into onPermissionsGranted,
 * which starts the capture or pick intent, and onActivityResult shrinks the returned image with
 * compressImage before adding its path to photoPaths. photoPaths is shared by the grid adapter,
 * the photo count label and submitFeedback, so each change to it is followed by a label and
 * adapter refresh. The camera target file name is saved across recreation so a capture result can
 * still find its file.
 */
package com.lormevio.funds;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.lormevio.adapter2.ImageGridAdapter;
import com.lormevio.apiservice.UserApiService;
import com.lormevio.common.SimpleTextWatcher;
import com.lormevio.data.EmptyModel;
import com.lormevio.retrofit.RetrofitClient;
import com.lormevio.retrofit.callback.ResponseCallback;
import com.lormevio.rx.RxSchedulers;
import com.lormevio.rx.rxlife.event.LifecycleEvent;
import com.lormevio.ui.PhotoChooseDialog;
import com.lormevio.util.AppConfig;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.PermissionHelper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity implements PermissionHelper.PermissionCallback, PhotoChooseDialog.ChooseListener {
    /**
     * These view fields are filled by ButterKnife.bind in initViews and stay null before that
     * call.
     */
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btn_exception)
    RadioButton mBtnException;
    @BindView(R.id.btn_suggest)
    RadioButton mBtnSuggest;
    @BindView(R.id.gv_feedback_pic)
    GridView mFeedBackGv;
    @BindView(R.id.et_question)
    EditText mQuestionEt;
    @BindView(R.id.tv_question)
    TextView mQuestionTv;
    @BindView(R.id.tv_choose_photo)
    TextView mQuestionPhotoTv;
    //问题类型
    private String questionType;
    //问题描述
    private String questionDescription;
    //照片选择提示框
    private PhotoChooseDialog photoPicker;
    //图片选择保存
    private File photoFile;
    //图片适配器
    private ImageGridAdapter photoAdapter;
    //dcim 文件路径
    private final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
    //照片命名
    String photoFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
    //照片路径
    private List<String> photoPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar();
        initViews();
        // The camera app may outlive this screen; its photo goes to the file named before it.
        if (savedInstanceState != null) {
            // The saved name replaces the fresh timestamp name from the field initializer, so
            // photoFile points where the camera was told to write.
            photoFileName = savedInstanceState.getString("photoFileName", photoFileName);
            photoFile = new File(dcimPath, photoFileName);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file name is kept; photoFile is rebuilt from it in onCreate, while
        // photoPaths starts empty again.
        outState.putString("photoFileName", photoFileName);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.gjj_user_my_feedBack);
        setSupportActionBar(toolbar);
    }

    /**
     * 必要的控件
     */
    private void initViews() {
        // Must run before any bound view is touched below.
        ButterKnife.bind(this);
        //初始化问题类型
        radioGroup.setOnCheckedChangeListener(new RadioListener());
        //初始化问题描述
        mQuestionTv.setText(getString(R.string.description_question, "0"));
        // Both counters start at zero; the description count follows every edit and the photo
        // count follows each add or remove.
        mQuestionPhotoTv.setText(getString(R.string.choose_photo, "0"));
        mQuestionEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // questionDescription stays null until the user first types; submitFeedback reads
                // this field, not the view.
                questionDescription = s.toString();
                mQuestionTv.setText(getString(R.string.description_question, String.valueOf(questionDescription.length())));
            }
        });
        //初始化图片选择框
        photoPicker = new PhotoChooseDialog(this);
        // Only photo choices are offered, and the pick comes back through onChoose.
        photoPicker.hideVideo();
        photoPicker.setListener(this);
        //初始化adapter
        photoAdapter = new ImageGridAdapter(this);
        photoAdapter.setOnImageClickListener(new ImageGridAdapter.ImageClickListener<String>() {
            @Override
            public void onImageClick(String path) {
                // Removes entries equal to the tapped path, then refreshes the counter and grid
                // from the same list.
                for (int i = 0; i < photoPaths.size(); i++) {
                    if (path.equals(photoPaths.get(i))) {
                        photoPaths.remove(i);
                    }
                }
                mQuestionPhotoTv.setText(getString(R.string.choose_photo, String.valueOf(photoPaths.size())));
                photoAdapter.updateItems(photoPaths, false);
            }
        });
        mFeedBackGv.setAdapter(photoAdapter);
        mFeedBackGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts only on the grid's last child and only while fewer than four photos are
                // listed; for example, with 3 photos and 4 children, tapping position 3 sets the
                // picker title.
                if (position == parent.getChildCount() - 1 && photoPaths.size() < 4) {
                    photoPicker.setTitle(getString(R.string.gjj_user_center_choose_photo));
                }
            }
        });
        //提交按钮
        int[] ids = {R.id.tv_feedback};
        // Clicks on the submit view reach onClick below.
        setOnClickListeners(ids);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Codes match those set in onChoose: 123 for camera plus storage, 124 for storage only.
        switch (requestCode) {
            case 123:
                takePhoto();
                break;

            case 124:
                pickPhoto();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial of either request shows a dialog leading to system settings, with a message
        // naming the missing permission.
        switch (requestCode) {
            case 123:
                PermissionHelper.showSettingsDialog(this, "没有相机权限，请到设置中打开相机权限^-^", R.string.setting, R.string.cancel, null, perms);
                break;

            case 124:
                PermissionHelper.showSettingsDialog(this, "没有访问照片权限，请到设置中打开存储空间权限^-^", R.string.setting, R.string.cancel, null, perms);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's answer to PermissionHelper, which reports back through
        // onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onChoose(int choice) {
        // Choices 1 and 3 both lead to the camera and 2 to the gallery; any other value does
        // nothing.
        switch (choice) {
            case 1://拍照
            case 3:
                PermissionHelper.with(mContext)
                        .rationale("拍照需要相机和访问照片的权限")
                        .requestCode(123)
                        .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.CAMERA"})
                        .request();
                break;

            case 2://相册
                PermissionHelper.with(mContext)
                        .rationale("需要访问照片的权限")
                        .requestCode(124)
                        .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                        .request();
                break;
        }
    }

    /**
     * 拍照
     */
    protected void takePhoto() {
        // Without mounted external storage the DCIM target cannot be written, so the camera is not
        // started.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            showToast("无法访问SD卡");
        } else {
            //每次拍照使用新的文件名
            photoFileName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
            // photoFile must be set before the intent leaves, because onActivityResult reads it
            // for request 110; a new timestamp name per shot keeps earlier shots apart.
            photoFile = new File(dcimPath, photoFileName);
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Asks the camera app to cap output at 5 * 1024 * 1024 = 5,242,880 bytes.
            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5 * 1024 * 1024L);//    5MB
            // From API 24 a file URI in an intent throws FileUriExposedException, so newer systems
            // get a FileProvider content URI with read and write grants for the camera app.
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile)); //android7.0以下的使用方法
            } else {

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AppConfig.getFileProviderAuthority(), photoFile));
            }
            // Checking for a handler first avoids ActivityNotFoundException when no camera app is
            // installed.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 110);
            } else {
                showToast("手机中未安装拍照应用.");
            }
        }
    }

    /**
     * 获取相册
     */
    protected void pickPhoto() {
        // The chosen image returns to onActivityResult under request code 111.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 111);
        } else {
            showToast("手机中未安装相册应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results add nothing.
        if (resultCode == Activity.RESULT_OK) {
            String imagePath;
            switch (requestCode) {
                case 110:
                    // The camera wrote into photoFile; the listed path is the compressed copy, or
                    // the original when no compression happens.
                    imagePath = compressImage(photoFile.getAbsolutePath(), photoFileName);
                    photoPaths.add(imagePath);
                    mQuestionPhotoTv.setText(getString(R.string.choose_photo, String.valueOf(photoPaths.size())));
                    photoAdapter.updateItems(photoPaths, false);
                    break;
                case 111:
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Turns the picked content URI into a file path through the DATA column so
                    // compressImage can read it as a file.
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    assert cursor != null;
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // The cache copy reuses the source file's name.
                    imagePath = compressImage(picturePath, new File(picturePath).getName());
                    photoPaths.add(imagePath);
                    mQuestionPhotoTv.setText(getString(R.string.choose_photo, String.valueOf(photoPaths.size())));
                    photoAdapter.updateItems(photoPaths, false);
                    break;
            }
        }
    }

    /**
     * 对图片进行采样和质量压缩
     *
     * @param origin   String
     * @param fileName String
     * @return String
     */
    private String compressImage(String origin, String fileName) {
        // Starts as the original path so every early exit hands the caller an uncompressed but
        // existing path.
        String targetPath = origin;
        File originFile = new File(origin);
        long originSize = originFile.length();
        // Files of 200 KB (204,800 bytes) or less are returned untouched.
        if (originSize > 200 * 1024) {//大于200KB压缩
            if (originSize != 0) {
                //创建空文件
                File targetFile = new File(getCacheDir(), fileName);
                FileOutputStream fos;
                try {
                    // If the output file cannot be opened, the original is used.
                    fos = new FileOutputStream(targetFile);
                } catch (FileNotFoundException e) {
                    return targetPath;
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // First decode reads only the dimensions, not the pixels.
                options.inJustDecodeBounds = true;
                //获取原图信息
                BitmapFactory.decodeFile(origin, options);
                // Zero dimensions mean the file could not be decoded as an image, so the output
                // stream is closed and the original path returned.
                if (options.outWidth == 0 || options.outHeight == 0) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return targetPath;
                }
                //以较短边为准
                if (options.outWidth > options.outHeight) {
                    // Both sides become the shorter one, so the sample size depends only on the
                    // shorter edge.
                    options.outWidth = options.outHeight;
                } else {
                    options.outHeight = options.outWidth;
                }
                //设置压缩比例
                int targetWidth = options.outWidth;
                int targetHeight = options.outHeight;
                // Aims for about 200 pixels on the shorter edge: a 4000x3000 photo gives
                // ceil(3000/200) = 15, which the decoder rounds down to the power of two 8,
                // decoding at 500x375.
                options.inSampleSize = (int) (Math.max(Math.ceil(targetWidth * 1f / 200),
                        Math.ceil(targetHeight * 1f / 200)));

                //获取图片压缩后的信息
                options.inJustDecodeBounds = false;
                // Second decode reads the pixels at the reduced size.
                Bitmap bitmap = BitmapFactory.decodeFile(origin, options);

                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                // Quality drops by 10 from 100 until the JPEG fits in 204,800 bytes; for example,
                // 100, 90, then 80 when 80 is the first to fit.
                while (stream.toByteArray().length > 200 * 1024) {
                    quality = quality - 10;
                    stream.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                }
                try {
                    fos.write(stream.toByteArray());
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bitmap.recycle();
                // The cache file path is returned even if the write above failed.
                targetPath = targetFile.getAbsolutePath();
            }
        }
        return targetPath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feedback:
                submitFeedback();
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // questionType stays unset until a radio button is checked, so this stops a report with no
        // type chosen.
        if (StringUtils.isBlank(questionType)) {
            showToast("问题类型必须哦!");
            return;
        }
        if (StringUtils.isBlank(questionDescription)) {
            showToast("问题描述不能为空哦!");
            return;
        }
        // Text fields go as named parts in the map; photos go as a separate list of parts.
        Map<String, RequestBody> param = new HashMap<>();
        param.put("questionType", buildTextBody(questionType));
        param.put("questionDescription", buildTextBody(questionDescription));
        List<MultipartBody.Part> parts = new ArrayList<>();
        //多图片上传
        if (CommonUtils.isNotEmpty(photoPaths)) {
            for (int i = 0; i < photoPaths.size(); i++) {
                File file = new File(photoPaths.get(i));
                // Every photo is sent under the same part name, image, with its own file name.
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                parts.add(MultipartBody.Part.createFormData("image", file.getName(), body));
            }
        }
        // The call runs on the schedulers from RxSchedulers and is bound to end at the DESTROY
        // lifecycle event.
        RetrofitClient.getInstance()
                .create(UserApiService.class)
                .getFeedBack(param, parts)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new ResponseCallback<EmptyModel>(false) {
                    @Override
                    public void onSuccess(EmptyModel data, String desc) {
                        // On success the server's message is shown and the screen closes.
                        showToast(desc);
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String desc) {
                        super.onFailure(code, desc);
                        showToast(desc);
                    }
                });
    }

    public RequestBody buildTextBody(String text) {
        // Plain-text part used for each form field.
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    class RadioListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Maps the checked button to the type code sent to the server, 0 for the exception
            // button and 1 for the suggestion button; the checked label turns dark and the other
            // grey.
            if (checkedId == R.id.btn_exception) {
                questionType = "0";
                mBtnException.setTextColor(getResources().getColor(R.color.black_2c2c2c));
                mBtnSuggest.setTextColor(getResources().getColor(R.color.gray_ababab));
            } else if (checkedId == R.id.btn_suggest) {
                questionType = "1";
                mBtnSuggest.setTextColor(getResources().getColor(R.color.black_2c2c2c));
                mBtnException.setTextColor(getResources().getColor(R.color.gray_ababab));
            }
        }
    }
}
