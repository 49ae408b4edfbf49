/*
 * A floating panel that shows the screenshot library. onCreate sets the layout, background and
 * title bar, then attaches a new ImageAdapter to the pinned-section list; that adapter registers
 * with ImageManager and rescans the folder. Tapping the title bar's left area closes the panel
 * through finish, and the close button is hidden.
 */
package com.tencent.qqgamemi.screenshotplugin.manager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqgamemi.plugin.support.v6.app.FloatPanel;
import com.tencent.qqgamemi.screenshotplugin.R;
import com.tencent.qqgamemi.screenshotplugin.widget.PinnedSectionListView;

public class ImageManagerDialog extends FloatPanel {

    private View mBackLayout;
    private TextView mTitleView;
    private View mCloseView;

    public ImageManagerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // The content view must be set before setTitle and initView, because both look up views
        // inside it.
        setContentView(R.layout.image_manager);
        setBackgroundResource(R.drawable.qmi_dialog_bg);
        setTitle(R.string.title_img_manager);
        initView();
    }

    private void setTitle(int id) {
        mBackLayout = findViewById(R.id.title_left_layout);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView = (TextView) findViewById(R.id.title_content);
        mTitleView.setText(id);
        mCloseView = findViewById(R.id.title_close);
        mCloseView.setVisibility(View.GONE);
    }


    /**
     * A fresh adapter is made on each onCreate, so the folder is rescanned every time the panel is
     * created.
     */
    private void initView() {
        PinnedSectionListView list = (PinnedSectionListView)findViewById(R.id.img_list);

        list.setAdapter(new ImageAdapter(getContext()));
    }

}
