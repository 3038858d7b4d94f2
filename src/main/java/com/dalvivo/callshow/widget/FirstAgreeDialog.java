/*
 * Shows a bottom consent dialog with the user-agreement and privacy text, where two links open web
 * pages. Agree calls the registered AgreeListener, if one is set, and dismisses the dialog.
 * Disagree only shows a toast and leaves the dialog open. Because back presses and outside taps
 * are also ignored, agree is the only way out. A caller has to call setAgreeListener before the
 * user taps agree to be notified.
 */
package com.dalvivo.callshow.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import base.ui.kit.util.ScreenUtils;

import cn.toput.base.ui.widget.toast.CustomToast;

import com.blankj.utilcode.util.SpanUtils;
import com.dalvivo.callshow.R;
import com.dalvivo.callshow.app.web.AppWebActivity;

public class FirstAgreeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls so the spanned text and click listeners are built only once.
     */
    private View rootView;
    /**
     * May be null; agree then just dismisses the dialog.
     */
    private AgreeListener agreeListener;

    public static FirstAgreeDialog newInstance() {
        return new FirstAgreeDialog();
    }

    private void initContent() {
        // Both views send their clicks to onClick below, which tells them apart by id.
        rootView.findViewById(R.id.tv_agree).setOnClickListener(this);
        rootView.findViewById(R.id.tv_disagree).setOnClickListener(this);
        TextView tvContent = rootView.findViewById(R.id.tv_content);
        // SpanUtils builds the text in order. Each setForegroundColor and setClickSpan applies to
        // the append just before it, so only the two bracketed titles are coloured and clickable.
        SpanUtils.with(tvContent)
                .append("欢迎使用来电秀！我们非常重视您的个人信息和隐私保护。在您使用来电秀服务前，请仔细阅读")
                .append("《来电秀用户协议》").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Opens the agreement page in AppWebActivity using a relative path.
                AppWebActivity.start(getContext(),"/laidianxiu/reg");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // This repeats the colour set through setForegroundColor and removes the default link underline.
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }
        })
                .append("《来电秀隐私政策》").setForegroundColor(Color.parseColor("#FF4A90E2")).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The same as the agreement link, but for the privacy policy path.
                AppWebActivity.start(getContext(),"/laidianxiu/privacy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF4A90E2"));
                ds.setUnderlineText(false);
            }
        })
                .append("，我们将严格按照您同意的各项条款使用您的个人信息，以便为您提供更好的服务。\n如您同意，请点击“同意”开始使用我们的产品和服务")
                .create();
        // ClickableSpan only receives taps once LinkMovementMethod is set; without it both links
        // would do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a coloured box from flashing over a link when it is
        // tapped.
        tvContent.setHighlightColor(tvContent.getResources().getColor(android.R.color.transparent));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_user_agree, container, false);
            initContent();
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NormalDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            // Together with the line above, this keeps the dialog from closing by back press or
            // outside tap.
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            if (window == null)
                return;

            // Full screen width, matching the parent's height and pinned to the bottom, on a
            // transparent background, the same layout as ConfigDialog.
            window.setLayout(ScreenUtils.getDisplayMetrics(getActivity()).widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                // The listener is called before dismiss, while the fragment is still attached.
                if (agreeListener != null)
                    agreeListener.onAgree();
                dismiss();
                break;
            case R.id.tv_disagree:
                // Disagree shows a toast but does not dismiss, so the dialog stays until the user
                // agrees.
                CustomToast.INSTANCE.showToast(getContext(), "需要同意后才能继续使用来电秀服务");
                break;
        }
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    /**
     * Implemented by the caller and passed in through setAgreeListener; it is called once when
     * agree is tapped.
     */
    public interface AgreeListener {
        void onAgree();
    }
}
