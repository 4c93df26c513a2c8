/*
 * Lets the user write a post, pick a type and attach up to six gallery images, then uploads
 * everything in one multipart request. Picked images arrive through onActivityResult, where
 * getPath turns each content Uri into a readable file path appended to paths; the grid adapter
 * shares that same list and is told to refresh. The publish button checks the text, maps the
 * checked radio button to a type code and calls fabu with the current user name, which sends text,
 * type and every path as numbered file fields and closes the screen when the server reports
 * success.
 */
package cn.fentato.fctvw.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.fentato.fctvw.R;
import cn.fentato.fctvw.adapter.ShowShuoShuoGridAdapter;
import cn.fentato.fctvw.model.util.AppSystemUtil;
import cn.fentato.fctvw.model.util.PortUtils;
import cn.fentato.fctvw.model.util.ToastUtil;
import cn.fentato.fctvw.view.myview.BaseSwipeBackActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发表说说：文字、类型和最多六张图片
 */
public class PicTureActivity extends BaseSwipeBackActivity {
    private ImageView back;
    private EditText edt_content;
    private RadioGroup type_group;
    private GridView pic_grid;
    private TextView btn_add_pic;
    private TextView btn_fabu;
    /**
     * Shared by reference with the grid adapter; add to it only together with
     * notifyDataSetChanged.
     */
    private List<String> paths = new ArrayList<String>();//已选图片路径
    private ShowShuoShuoGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_ture);
        initView();
        initEvent();
    }

    /**
     * 实例化
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        edt_content = (EditText) findViewById(R.id.edt_content);
        type_group = (RadioGroup) findViewById(R.id.type_group);
        pic_grid = (GridView) findViewById(R.id.pic_grid);
        btn_add_pic = (TextView) findViewById(R.id.btn_add_pic);
        btn_fabu = (TextView) findViewById(R.id.btn_fabu);
        adapter = new ShowShuoShuoGridAdapter(this, paths);
        pic_grid.setAdapter(adapter);
    }

    /**
     * 事件监听
     */
    private void initEvent() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before opening the picker and each pick adds at most one
                // image, so the list cannot pass six.
                if (paths.size() >= 6) {
                    ToastUtil.ToastWithImage(PicTureActivity.this, 0, "最多选择六张图片");
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    // Request code 1 is the value onActivityResult matches to recognise a gallery
                    // result.
                    startActivityForResult(intent, 1);
                }
            }
        });
        btn_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edt_content.getText().toString().trim();
                // Trimmed first, so text made only of spaces counts as empty.
                if (content.equals("")) {
                    ToastUtil.ToastWithImage(PicTureActivity.this, 0, "说说内容不能为空");
                } else {
                    //类型：爆料1，现场3，能量4
                    int checked = type_group.getCheckedRadioButtonId();
                    // Any other state, including no button checked (id -1), falls back to type 1.
                    String type = checked == R.id.type_xianchang ? "3" : checked == R.id.type_nengliang ? "4" : "1";
                    // The name comes from the external-storage flag files or the cache, and is
                    // null when neither has one.
                    fabu(AppSystemUtil.getUserName(PicTureActivity.this), content, type);
                }
            }
        });
    }

    /**
     * 相册返回的图片
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without data, so both the result code and the Uri are checked
        // before anything is added.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null) {
                paths.add(path);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 由Uri得到可上传的文件路径：有DATA列且可读则用之，否则复制到缓存目录
     */
    private String getPath(Uri uri) {
        try {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex gives -1 when the provider has no DATA column, and moveToFirst
                // fails on an empty cursor; either way path stays null.
                String path = index >= 0 && cursor.moveToFirst() ? cursor.getString(index) : null;
                cursor.close();
                // A path listed by the provider may still be unreadable to this app, so it is
                // tested before use.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
            // The millisecond timestamp in the name keeps each copy separate from earlier ones in
            // the cache directory.
            File file = new File(getCacheDir(), "pic" + System.currentTimeMillis() + ".jpg");
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发表说说（multipart）
     */
    private void fabu(String uname, String content, String type) {
        RequestParams params = new RequestParams(PortUtils.FABU_SHUOSHUO);
        // Multipart is needed to send the image files alongside the text fields.
        params.setMultipart(true);
        params.addBodyParameter("uname", uname);
        params.addBodyParameter("content", content);
        params.addBodyParameter("type", type);
        for (int i = 0; i < paths.size(); i++) {
            // Fields are numbered from 1: three images become file1, file2 and file3.
            params.addBodyParameter("file" + (i + 1), new File(paths.get(i)));
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Success requires the result field to be the string "1"; a reply without it
                    // throws JSONException, which is only printed, so no toast appears.
                    if (new JSONObject(s).getString("result").equals("1")) {
                        ToastUtil.ToastWithImage(PicTureActivity.this, 0, "发表成功");
                        // Finishing after success returns to the previous screen, while a failure
                        // keeps the text and images for another try.
                        finish();
                    } else {
                        ToastUtil.ToastWithImage(PicTureActivity.this, 0, "发表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
