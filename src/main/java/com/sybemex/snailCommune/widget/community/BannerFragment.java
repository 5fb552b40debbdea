/*
 * Shows one banner image in a pager page and opens its link on tap. The banner travels as a
 * serializable argument, written by customBundle and read back in onCreateView, where Glide loads
 * its image over a placeholder. A tap sends a signed-out user to the login screen; otherwise it
 * opens the link, with the user id appended, in a web view.
 */
package com.sybemex.snailCommune.widget.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.WebViewActivity;
import com.sybemex.snailCommune.activity.login.LoginActivity;
import com.sybemex.snailCommune.entity.Banner;
import com.sybemex.snailCommune.logic.LoginManager;

public class BannerFragment extends CPPagerFragment {
    public static final String BUNDLE_KEY_BANNER = "bundle_key_banner";

    private ImageView mImageView;
    private Banner mBanner;


    @Override
    protected void customBundle(Bundle arguments, FragmentDescriptor d) {
        arguments.putSerializable(BUNDLE_KEY_BANNER, d.mBanner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBanner = (Banner) getArguments().getSerializable(BUNDLE_KEY_BANNER);
        int defaultImgId = mBanner.defaultImgId;

        // A positive id whose drawable lookup yields null is replaced by the shared default image.
        // Zero or negative ids reach Glide unchanged.
        if (mBanner.defaultImgId > 0 && getResources().getDrawable(mBanner.defaultImgId) == null) {
            defaultImgId = R.drawable.default_img;
        }

        View v = inflater.inflate(R.layout.main_banner_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.imgview_banner);

        Glide.with(this).load(mBanner.imgUrl).crossFade().placeholder(defaultImgId).into(mImageView);

        // Without a link, the image gets no click listener and does nothing on tap.
        if (mBanner != null && !TextUtils.isEmpty(mBanner.browserUrl)) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginManager loginManager = new LoginManager(getActivity());
                    if (TextUtils.isEmpty(loginManager.getUid())) {
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent);
                    } else {
                        String u = mBanner.browserUrl;
                        // Picks the separator by whether a query already exists: page?x=1 becomes
                        // page?x=1&uid=7, and page becomes page?uid=7.
                        if (u.contains("?")) {
                            u += "&uid=" + loginManager.getUid();
                        } else {
                            u += "?uid=" + loginManager.getUid();
                        }

                        Intent temp = new Intent(getActivity()
                                , WebViewActivity.class);
                        temp.putExtra("url", u);
                        startActivity(temp);
                    }
                }
            });
        }
        return v;
    }
}
