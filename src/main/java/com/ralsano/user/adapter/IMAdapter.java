/*
 * Binds chat messages of several kinds (text, image, goods-style cards, an asker summary and voice
 * clips), choosing a layout from each message's numeric type. For each row, convert builds a time
 * label, places the content on the left for isLeft messages and on the right otherwise, and then
 * loads the avatar on the matching side. Voice rows play audio when tapped. A single anim field
 * tracks the speaker animation of the last tapped row, so starting a new clip first resets the
 * previous one.
 */
package com.ralsano.user.adapter;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ralsano.user.R;
import com.ralsano.user.common.ApiServices;
import com.ralsano.user.model.ImMessage;
import com.ralsano.user.util.Util;
import com.ralsano.user.view.RoundImageView;
import com.ralsano.user.view.recoder.MediaPlayManager;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IMAdapter extends BaseMultiItemQuickAdapter<ImMessage, BaseViewHolder> {
    public IMAdapter(List<ImMessage> list) {
        super(list);
        // Types 3, 5, 6 and 50 share the goods layout and one switch branch; a type not registered
        // here has no layout in this adapter.
        addItemType(0, R.layout.item_message_text);
        addItemType(1, R.layout.item_message_image);
        addItemType(3, R.layout.item_message_goods);
        addItemType(40, R.layout.item_message_asker);
        addItemType(5, R.layout.item_message_goods);
        addItemType(6, R.layout.item_message_goods);
        addItemType(50, R.layout.item_message_goods);
        addItemType(9, R.layout.item_message_voice);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder viewHolder, ImMessage message) {
        String time;

        // A preset time_name wins. Otherwise the time is the five characters at indices 11 to 15
        // of chat_time, which must therefore be at least 16 characters long. With neither value,
        // the label is empty.
        if (message.getTime_name() == null) {
            if (message.getChat_time() == null) {
                time = "";
            } else {
                time = message.getChat_time().substring(11, 16);
            }
        } else {
            time = message.getTime_name();
        }

        // Side rule for image and card rows: left for incoming (isLeft) messages, right otherwise.
        // A recycled row may hold the other side's rule, which is removed.
        int rule;
        int otherRule;
        if (message.isLeft()) {
            rule = RelativeLayout.ALIGN_PARENT_LEFT;
            otherRule = RelativeLayout.ALIGN_PARENT_RIGHT;
        } else {
            rule = RelativeLayout.ALIGN_PARENT_RIGHT;
            otherRule = RelativeLayout.ALIGN_PARENT_LEFT;
        }

        // Each branch fills only the views of its own layout; the avatar code after the switch
        // runs for every type.
        switch (viewHolder.getItemViewType()) {
            case 0:
                RelativeLayout leftText = viewHolder.getView(R.id.rl_item_message_text_left);
                RelativeLayout rightText = viewHolder.getView(R.id.rl_item_message_text_right);
                TextView text;
                TextView textTime;
                // Both bubbles stay in the text layout and only the sender's side is shown; the
                // hidden one is GONE, so it takes no space.
                if (message.isLeft()) {
                    text = viewHolder.getView(R.id.tv_item_message_text_left);
                    textTime = viewHolder.getView(R.id.tv_item_message_time_lefte);
                    leftText.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.GONE);
                } else {
                    text = viewHolder.getView(R.id.tv_item_message_text_right);
                    textTime = viewHolder.getView(R.id.tv_item_message_time_right);
                    rightText.setVisibility(View.VISIBLE);
                    leftText.setVisibility(View.GONE);
                }
                text.setText(message.getChat_note());
                textTime.setText(time);
                break;
            case 1:
                ImageView imageView = viewHolder.getView(R.id.iv_item_message_image);
                Glide.with(getContext()).load(Util.INSTANCE.getImageUrl(message.getChat_note())).into(imageView);

                TextView imageTime = viewHolder.getView(R.id.tv_item_message_image_time);
                imageTime.setText(time);

                // The params are changed in place and then set again so the view lays out anew.
                // Removing the opposite rule matters because a RelativeLayout child that has both
                // the parent-left and parent-right rules stretches across the whole width.
                RelativeLayout.LayoutParams imageLayoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                imageLayoutParams.removeRule(otherRule);
                imageLayoutParams.addRule(rule);
                imageView.setLayoutParams(imageLayoutParams);

                RelativeLayout.LayoutParams imageTimeLayoutParams = (RelativeLayout.LayoutParams) imageTime.getLayoutParams();
                imageTimeLayoutParams.removeRule(otherRule);
                imageTimeLayoutParams.addRule(rule);
                imageTime.setLayoutParams(imageTimeLayoutParams);
                break;
            case 3:
            case 5:
            case 6:
            case 50:
                TextView goodsTime = viewHolder.getView(R.id.tv_item_message_goods_time);
                goodsTime.setText(time);

                ImMessage.ExtendBean extendObj = message.getExtendObj();
                // Type 50 shows a fixed video icon and two styled label and value pairs in the
                // name and price views, instead of a title, content text and a remote image.
                if (viewHolder.getItemViewType() == 50) {
                    viewHolder.setText(R.id.tv_item_message_goods_time, time);
                    TextView name = viewHolder.getView(R.id.tv_item_message_goods_name);
                    TextView price = viewHolder.getView(R.id.tv_item_message_goods_price);

                    ImageView iv = viewHolder.getView(R.id.iv_item_message_goods_image);
                    iv.setImageResource(R.mipmap.video_image_message);

                    // 会诊房号
                    SpannableString spnStr = new SpannableString("会诊房号\n" + extendObj.getId());
                    // The label is four characters and index 4 is the newline, so the value
                    // styling starts at 5 and covers the whole id.
                    spnStr.setSpan(new AbsoluteSizeSpan(13, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spnStr.setSpan(new AbsoluteSizeSpan(20, true), 5, spnStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The colours use the same two ranges as the sizes: a black label and a red
                    // value. Because the concatenation turns a null id into the text null, the
                    // value span still has content.
                    spnStr.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spnStr.setSpan(new ForegroundColorSpan(Color.RED), 5, spnStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    name.setText(spnStr);
                    // LinkMovementMethod routes taps to clickable spans in this text.
                    name.setMovementMethod(LinkMovementMethod.getInstance());

                    // 访问密码
                    if (extendObj.getInfo() != null && !extendObj.getInfo().isEmpty()) {
                        // The password pair is built only for non-empty info. Its value span ends
                        // at pwd.length() + 5, which equals the string's length: a 6-character
                        // password gives 11.
                        String pwd = extendObj.getInfo();
                        SpannableString spnStrPwd = new SpannableString("访问密码\n" + pwd);
                        spnStrPwd.setSpan(new AbsoluteSizeSpan(13, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spnStrPwd.setSpan(new AbsoluteSizeSpan(20, true), 5, pwd.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spnStrPwd.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spnStrPwd.setSpan(new ForegroundColorSpan(Color.RED), 5, pwd.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        price.setText(spnStrPwd);
                        price.setMovementMethod(LinkMovementMethod.getInstance());
                    }

                } else {
                    // Other goods types show title and content text and an image loaded from img
                    // through the same URL helper used for images and avatars.
                    viewHolder.setText(R.id.tv_item_message_goods_name, extendObj.getTitle())
                            .setText(R.id.tv_item_message_goods_price, extendObj.getContent())
                            .setText(R.id.tv_item_message_goods_time, time);

                    Glide.with(getContext()).load(Util.INSTANCE.getImageUrl(extendObj.getImg())).into((ImageView) viewHolder.getView(R.id.iv_item_message_goods_image));
                }

                // The card and its time label take the same side rule as image rows.
                LinearLayout ll_item_message_goods = viewHolder.getView(R.id.ll_item_message_goods);
                RelativeLayout.LayoutParams goodsLayoutParams = (RelativeLayout.LayoutParams) ll_item_message_goods.getLayoutParams();
                goodsLayoutParams.removeRule(otherRule);
                goodsLayoutParams.addRule(rule);
                ll_item_message_goods.setLayoutParams(goodsLayoutParams);

                RelativeLayout.LayoutParams goodsTimeLayoutParams = (RelativeLayout.LayoutParams) goodsTime.getLayoutParams();
                goodsTimeLayoutParams.removeRule(otherRule);
                goodsTimeLayoutParams.addRule(rule);
                goodsTime.setLayoutParams(goodsTimeLayoutParams);
                break;
            case 40:
                ImMessage.ExtendBean myAsker = message.getExtendObj();
                // Info and title are joined with four spaces, and the title also decides below
                // whether the waiting hint is shown.
                viewHolder.setText(R.id.tv_item_message_asker_info, myAsker.getInfo() + "    " + myAsker.getTitle())
                        .setText(R.id.tv_item_message_asker_detail, "病情描述 ：" + myAsker.getContent());
                // Only the two waiting titles show the hint; every other title sets it to GONE, so
                // a recycled row does not keep a hint from its last message.
                if (myAsker.getTitle().equals("待接诊") || myAsker.getTitle().equals("未接诊")) {
                    viewHolder.getView(R.id.tv_item_message_asker_other).setVisibility(View.VISIBLE);
                    viewHolder.setText(R.id.tv_item_message_asker_other, "等待医生接诊中，可继续填写病情描述，以便医生更好的服务");
                } else {
                    viewHolder.getView(R.id.tv_item_message_asker_other).setVisibility(View.GONE);
                }
                break;
            case 9:
                RelativeLayout leftVoice = viewHolder.getView(R.id.rl_ic_recorder_length_left);
                RelativeLayout rightVoice = viewHolder.getView(R.id.rl_ic_recorder_length_right);
                TextView voiceTime;
                // Voice rows use INVISIBLE rather than GONE, so the hidden side still takes its
                // space. The click listener is set only on the visible side.
                if (message.isLeft()) {
                    voiceTime = viewHolder.getView(R.id.tv_item_message_voice_time_left);
                    leftVoice.setVisibility(View.VISIBLE);
                    rightVoice.setVisibility(View.INVISIBLE);

                    // A new lambda is set on each bind and captures this row's holder and message,
                    // so a tap plays the message the row shows now.
                    leftVoice.setOnClickListener(v -> playVoice(viewHolder, message));

                } else {
                    voiceTime = viewHolder.getView(R.id.tv_item_message_voice_time_right);
                    leftVoice.setVisibility(View.INVISIBLE);
                    rightVoice.setVisibility(View.VISIBLE);

                    rightVoice.setOnClickListener(v -> playVoice(viewHolder, message));
                }
                voiceTime.setText(time);

                break;

        }

        // Runs for every type. The sender's avatar is shown and the other is INVISIBLE, so it
        // keeps its space in the row.
        RoundImageView leftHI = viewHolder.getView(R.id.riv_item_message_left);
        RoundImageView rightHI = viewHolder.getView(R.id.riv_item_message_right);
        if (message.isLeft()) {
            leftHI.setVisibility(View.VISIBLE);
            rightHI.setVisibility(View.INVISIBLE);

            Glide.with(getContext()).load(Util.INSTANCE.getImageUrl(message.getUser_img())).into(leftHI);
        } else {
            leftHI.setVisibility(View.INVISIBLE);
            rightHI.setVisibility(View.VISIBLE);

            Glide.with(getContext()).load(Util.INSTANCE.getImageUrl(message.getUser_img())).into(rightHI);
        }
    }

    /**
     * Speaker animation view of the last tapped voice row, or null before any tap. It is shared by
     * all rows, so a tap resets the earlier row before animating the new one.
     */
    private View anim;

    /**
     * Resets the earlier animation view to its still icon, picks this row's left or right
     * animation view by sender, and starts its frame animation. It then plays audio from the base
     * URL joined with chat_note, and the completion callback puts back a still icon.
     */
    private void playVoice(BaseViewHolder viewHolder, ImMessage message) {
        // The still icon is chosen by the view's id, because the stored view may belong to either
        // side.
        if (anim != null) {
            // 初始化动画
            if (anim.getId() == R.id.right_id_recorder_anim)
                anim.setBackgroundResource(R.mipmap.adj);
            else
                anim.setBackgroundResource(R.mipmap.left_adj);
            anim = null;
        }
        if (!message.isLeft()) {
            anim = viewHolder.getView(R.id.right_id_recorder_anim);
            anim.setBackgroundResource(R.drawable.voice_anim);
        } else {
            anim = viewHolder.getView(R.id.left_id_recorder_anim);
            anim.setBackgroundResource(R.drawable.voice_left_anim);
        }
        // The background set just above is cast to AnimationDrawable and started here, because a
        // frame animation set as a background does not run on its own.
        AnimationDrawable drawable = (AnimationDrawable) anim.getBackground();
        drawable.start();
        // The base URL and chat_note are joined directly, with no separator added between them.
        MediaPlayManager.play(ApiServices.INSTANCE.getBaseUrl() + message.getChat_note(), mp -> {
            if (!message.isLeft())
                anim.setBackgroundResource(R.mipmap.adj);
            else
                anim.setBackgroundResource(R.mipmap.left_adj);
        });
    }

}
