/*
 * Collects a repair report: a repair type, a description and pictures shown in a grid whose last
 * cell is an add tile while there is room. Pressing OK checks the text, stores type and content
 * and asks for confirmation, and ok() then starts requestData. With pictures, each one is uploaded
 * on its own through UploadFiletwo. onResultListener gathers the returned ids into pid and sends
 * the report when fileCount reaches zero. result handles the reply to the report and empties the
 * form on success, and each change to the grid sets Constant.SELECTIMAGES to the number of
 * pictures it holds.
 */
package com.obbero.community.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.obbero.community.R;
import com.obbero.community.adapter.PublishPicAdpter;
import com.obbero.community.base.BaseFragment;
import com.obbero.community.bean.UserInfoBean;
import com.obbero.community.http.HttpStaticApi;
import com.obbero.community.http.HttpUrlConfig;
import com.obbero.community.http.ParserUtil;
import com.obbero.community.http.RequestMethod;
import com.obbero.community.myview.MyDialog;
import com.obbero.community.util.Constant;
import com.obbero.community.util.PicCameraLocalUtil;
import com.obbero.community.util.StringUtil;
import com.obbero.community.util.ToastUtil;
import com.obbero.community.util.UploadFiletwo;
import com.obbero.community.util.UserInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 小区维修
 *
 */
public class RepairFragment extends BaseFragment implements View.OnClickListener, PhotoDialog.PhotoItemClickListener, UploadFiletwo.OnUploadFileForResultListener, MyDialog.ItemClickListener {

    /**
     * Uploaded picture ids are collected here, comma-separated. The trailing comma is trimmed
     * before submitting, so ids 7 and 9 give "7,9," and then "7,9". The value is cleared on each
     * submission, after a successful report, or when an upload returns no id.
     */
    private String pid = "";
    private EditText et_content;
    private RadioButton btn_0;
    private RadioButton btn_1;
    private Button btn_ok;
    /**
     * type and content are copied here by onClick and read when the report is sent, which with
     * pictures happens later, in onResultListener.
     */
    private String type;
    private String content;
    private MyDialog exit_dialog;
    private GridView mgv_content;
    private PhotoDialog photoDialog;

    private static final int REQUEST_CODE_GALLERY = 1;

    private PublishPicAdpter adapter;
    /**
     * Paths of the chosen pictures in order, then addpic as the last entry while the add tile
     * shows. The click handlers index into this list by grid position.
     */
    private ArrayList<String> bitmap_list;
    /**
     * File the camera writes to, kept so onActivityResult can read it after the camera returns.
     */
    private File cameraFile;
    private UploadFiletwo uploadFile;
    /**
     * Files of the current submission, rebuilt from bitmap_list on each call to requestData.
     */
    private ArrayList<File> files;

    /**
     * Uploads still awaited: set to the number of files and lowered by each successful upload.
     */
    private int fileCount;
    /**
     * Marker for the add tile in bitmap_list, compared with equals and never opened as a file.
     */
    private String addpic;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repair, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        initdata();
        addListener();
    }

    private void init(View view) {
        btn_0 = (RadioButton) view.findViewById(R.id.btn_0);
        btn_1 = (RadioButton) view.findViewById(R.id.btn_1);
        et_content = (EditText) view.findViewById(R.id.et_content);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        mgv_content = (GridView) view.findViewById(R.id.photo_gridview);
        mgv_content.setVerticalSpacing(StringUtil.dip2px(getActivity(), 10));
        photoDialog = new PhotoDialog(getActivity(), R.style.MyDialogStyleBottom);
    }

    private void initdata() {
        uploadFile = new UploadFiletwo();
        // Starts the shared picture count at zero to match the empty grid.
        Constant.SELECTIMAGES = 0;
        addpic = "0x11@type_add";
        files = new ArrayList<File>();
        bitmap_list = new ArrayList<String>();
        bitmap_list.add(addpic);
        adapter = new PublishPicAdpter(getActivity(), bitmap_list);
        mgv_content.setAdapter(adapter);
    }

    private void addListener() {
        btn_ok.setOnClickListener(this);
        photoDialog.setItemClickListener(this);
        uploadFile.setListener(this);
        mgv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = bitmap_list.get(position);
                // Tapping a picture removes it at once, and tapping the add tile opens the camera
                // or album dialog.
                if (!addpic.equals(item)) {
                    bitmap_list.remove(position);
                    // The tile comes back when a removal frees a slot. With four pictures and no
                    // tile, removing one leaves three, so the tile is appended and SELECTIMAGES
                    // becomes 3.
                    if (bitmap_list.size() < 4 && !bitmap_list.contains(addpic)) {
                        bitmap_list.add(bitmap_list.size(), addpic);
                    }
                    if (bitmap_list.contains(addpic)) {
                        Constant.SELECTIMAGES = bitmap_list.size() - 1;
                    } else {
                        Constant.SELECTIMAGES = bitmap_list.size();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    photoDialog.show();
                }
            }
        });
    }

    private void requestData() {
        files.clear();
        // Each submission uploads all the grid's pictures again, so it gathers their ids afresh.
        pid = "";
        for (int i = 0; i < bitmap_list.size(); i++) {
            if (!bitmap_list.get(i).equals(addpic)) {
                // Every entry except the marker is a file path.
                File file = new File(bitmap_list.get(i));
                files.add(file);
            }
        }
        // With pictures, the report is sent from onResultListener after the uploads finish.
        // Without pictures, it is sent at once with the emptied pid.
        if (files.size() > 0) {
            // For example, three pictures give fileCount 3, and the report goes out after the
            // third upload reply.
            fileCount = files.size();
            showWaitDialog();
            UserInfoBean userInfoBean = UserInfoUtil.init(getActivity()).getUserInfo();
            for (int i = 0; i < files.size(); i++) {
                // Each upload carries the user id and token, and its reply arrives by itself
                // through onResultListener.
                MultipartEntityBuilder entity = uploadFile.getPicEntity(files.get(i), userInfoBean.getUid(), userInfoBean.getUsertoken());
                uploadFile.uploadFile(HttpUrlConfig.REPAIRPIC, entity);
            }
        } else {
            UserInfoBean userInfo = UserInfoUtil.init(getActivity()).getUserInfo();
            RequestMethod.propertyRepair(getActivity(), this, userInfo.getUid(), userInfo.getUsertoken(),
                    type, content, pid);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // The second button gives type "2"; otherwise, even with neither button checked,
                // type is "1".
                String type = "1";
                if (btn_1.isChecked()) {
                    type = "2";
                }
                String content = et_content.getText().toString().trim();
                // The text is trimmed first, so text of only spaces counts as empty and no dialog
                // opens.
                if (StringUtil.isEmpty(content)) {
                    ToastUtil.makeLongText(getActivity(), "请输入报修详情");
                    return;
                }
                this.type = type;
                this.content = content;
                showExitDialog();
                break;
        }
    }

    @Override
    public void result(String result, boolean isnetSuccess, int requestCode) {
        super.result(result, isnetSuccess, requestCode);
        Bundle bundle;
        // Closes the wait dialog for any reply, including the one opened before the uploads.
        dismissWaitDialog();
        switch (requestCode) {
            case HttpStaticApi.HTTP_PROPERTY_REPAIR:
                bundle = ParserUtil.parserBase(result);
                if (isnetSuccess) {
                    ToastUtil.makeLongText(getActivity(), "报修成功");
                    et_content.setText("");
                    // The grid goes back to just the add tile once the report is in.
                    bitmap_list.clear();
                    // Set before the tile is added back, so the count is 0.
                    Constant.SELECTIMAGES = bitmap_list.size();
                    bitmap_list.add(addpic);
                    adapter.notifyDataSetChanged();
                    pid = "";
                } else {
                    String message = bundle.getString(ParserUtil.MESSAGE);
                    ToastUtil.makeShortText(getActivity(), message);
                }
                break;
        }
    }

    @Override
    public void album() {
        Intent intent = new Intent(getActivity(), PhotoAlbumActivity.class);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void takephoto() {
        // The helper returns the file the camera will write to, which the camera case below reads.
        cameraFile = PicCameraLocalUtil.selectPicFromCamera(cameraFile, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case Constant.REQUEST_CODE_CAMERA:
                    // A result with no written file adds nothing.
                    if (cameraFile != null && cameraFile.exists()) {
                        String filePath = cameraFile.getAbsolutePath();
                        try {
                            // If resizing fails, the original camera path is kept.
                            filePath = PicCameraLocalUtil.revitionImageSize(filePath, getActivity());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Inserting at size - 1 puts the picture just before the add tile. The
                        // tile is there, since the photo dialog opens only from it.
                        bitmap_list.add(bitmap_list.size() - 1, filePath);
                        // Four pictures plus the tile give size 5, and the tile is dropped.
                        if (bitmap_list.size() == 5) {
                            bitmap_list.remove(addpic);
                        }
                        if (bitmap_list.contains(addpic)) {
                            Constant.SELECTIMAGES = bitmap_list.size() - 1;
                        } else {
                            Constant.SELECTIMAGES = bitmap_list.size();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_CODE_GALLERY:
                    if (data != null) {
                        if (data.hasExtra("data")) {
                            ArrayList<String> paths = data.getStringArrayListExtra("data");
                            ArrayList<String> files = new ArrayList<String>();
                            for (int h = 0; h < paths.size(); h++) {
                                try {
                                    // Any image that fails to resize is left out of the selection, with a notice.
                                    String filePath = PicCameraLocalUtil.revitionImageSize(paths.get(h), getActivity());
                                    files.add(filePath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    ToastUtil.makeShortText(getActivity(), "图片读取失败");
                                }
                            }
                            // The resized paths go in before the tile, and the tile is dropped
                            // only when the list then holds exactly five entries.
                            bitmap_list.addAll(bitmap_list.size() - 1, files);
                            if (bitmap_list.size() == 5) {
                                bitmap_list.remove(addpic);
                            }
                            if (bitmap_list.contains(addpic)) {
                                Constant.SELECTIMAGES = bitmap_list.size() - 1;
                            } else {
                                Constant.SELECTIMAGES = bitmap_list.size();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onResultListener(final String result, final boolean isUploadSuccess) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A failed upload hands over no reply to parse.
                Bundle bundle = isUploadSuccess ? ParserUtil.parserUploadImg(result) : new Bundle();
                if (isUploadSuccess) {
                    String id = bundle.getString("id");
                    if (StringUtil.isEmpty(id)) {
                        pid = "";
                    } else {
                        pid += id + ",";
                    }
                    ToastUtil.makeLongText(getActivity(), "图片上传成功");
                    // Only successful uploads count down toward sending the report.
                    fileCount--;
                    if (fileCount <= 0) {
                        UserInfoBean userInfo = UserInfoUtil.init(getActivity()).getUserInfo();
                        if (pid.length() > 0) {
                            // If pid is empty because an upload returned no id, it is sent as it
                            // is.
                            pid = pid.substring(0, pid.length() - 1);
                        }
                        RequestMethod.propertyRepair(getActivity(), RepairFragment.this,
                                userInfo.getUid(), userInfo.getUsertoken(), type, content, pid);
                    }
                } else {
                    // No report is sent for this submission, so nothing else ends the wait.
                    dismissWaitDialog();
                    ToastUtil.makeShortText(getActivity(), "上传失败，请重新提交");
                }
            }
        });
    }

    public void showExitDialog() {
        // The dialog is built on first use and reused, and its listener is set again at each show.
        if (exit_dialog == null) {
            exit_dialog = new MyDialog(getActivity(), "您确定报修吗?", R.style.MyDialog);
        }
        exit_dialog.show();
        exit_dialog.setItemClickListener(this);
    }

    private void dimissDialog() {
        // Dismisses the dialog only if it exists and is showing.
        if (exit_dialog != null && exit_dialog.isShowing()) {
            exit_dialog.dismiss();
        }

    }

    @Override
    public void ok() {
        // Closes the confirmation before the uploads or the report start.
        dimissDialog();
        requestData();
    }

    /**
     * Cancelling does nothing, and the stored type and content stay until the next OK overwrites
     * them.
     */
    @Override
    public void cancel() {

    }
}
