/*
 * Shows one help question. The title comes from the "title" extra, and the "answer" extra is
 * rendered as HTML. Embedded images are loaded through imageGetter, which reads each src as a
 * local file path.
 */
package com.zenvanix.marry.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseActivity;
import com.zenvanix.marry.util.ViewUtil;
import com.zenvanix.marry.util.bar.StatusNavUtils;
import com.zenvanix.marry.view.BaseTitleView;

/**
 * 帮助详情页面
 */
public class HelpDetailActivity extends BaseActivity {
    private BaseTitleView titleView;
    /**
     * Html.fromHtml calls this once for each image tag with its src value. Returning null leaves
     * that image out.
     */
    Html.ImageGetter imageGetter = source -> {
        Drawable drawable = Drawable.createFromPath(source);
        // sources that are not local files cannot be decoded
        if (drawable == null) {
            return null;
        }
        // Bounds are set to the image's own size. Without them the drawable has empty bounds and
        // does not appear in the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    };

    @Override
    public void initView() {
        StatusNavUtils.setStatusBarColor(this, Color.WHITE);
        StatusNavUtils.setLightStatusBar(getWindow(), true);
        titleView = ViewUtil.find(this, R.id.title_view);
        titleView.setTitleText("帮助中心");
        String title = getIntent().getStringExtra("title");
        String answer = getIntent().getStringExtra("answer");
        titleView.setOnBackClickMethod(view -> finish());
        TextView questionTitle = ViewUtil.find(this, R.id.question_title);
        TextView questionDetail = ViewUtil.find(this, R.id.question_detail);
        questionTitle.setText(title);
        // The null tag handler means Html.fromHtml handles only the tags it supports itself.
        questionDetail.setText(Html.fromHtml(answer, imageGetter, null));
    }


    @Override
    public int getLayout() {
        return R.layout.activity_help_detail;
    }
}
