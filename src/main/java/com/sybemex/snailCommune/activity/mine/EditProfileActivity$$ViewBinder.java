/*
 * Binds the edit-profile screen's views to its activity with ButterKnife. bind looks up each view
 * by id in source, casts it and stores it in a target field, and for some views adds a click
 * listener that calls a target method. Three views get only a listener and no field. unbind clears
 * the stored fields so the target no longer holds those views.
 */
package com.sybemex.snailCommune.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.DraggableGridView.view.CustomGroup;
import com.sybemex.snailCommune.widget.TagView;
import com.sybemex.snailCommune.widget.TextDrawerView;

public class EditProfileActivity$$ViewBinder<T extends EditProfileActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if the id is absent, and castView throws if the view is not
   * of the field's type; the quoted description names the field or method in that error. Binding
   * stops at the first failure.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // This one variable is reused for every lookup, so each listener attaches to the view found
    // just before it.
    View view;
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_avatar, "field 'mHeadPic' and method 'modifyAvatar'");
    target.mHeadPic = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_avatar, "field 'mHeadPic'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so a double tap calls modifyAvatar only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.modifyAvatar();
      }
    });
    // The tag view, nickname, signature, job, company, school and regular rows are bound as fields
    // only; tapping them calls no method from here.
    view = finder.findRequiredView(source, R.id.edit_profile_tag_view, "field 'mTagView'");
    target.mTagView = (TagView) finder.castView(view, R.id.edit_profile_tag_view, "field 'mTagView'");
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_nickname, "field 'mNickName'");
    target.mNickName = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_nickname, "field 'mNickName'");
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_gender, "field 'mGender' and method 'modifyGender'");
    target.mGender = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_gender, "field 'mGender'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.modifyGender();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_birthday, "field 'mBirthday' and method 'modifyBirthday'");
    target.mBirthday = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_birthday, "field 'mBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.modifyBirthday();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_signature, "field 'mSignature'");
    target.mSignature = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_signature, "field 'mSignature'");
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_job, "field 'mJob'");
    target.mJob = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_job, "field 'mJob'");
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_company, "field 'mCompany'");
    target.mCompany = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_company, "field 'mCompany'");
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_school, "field 'mSchool'");
    target.mSchool = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_school, "field 'mSchool'");
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_regular, "field 'mRegular'");
    target.mRegular = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_regular, "field 'mRegular'");
    // The account row is stored as mPhoneNum, and its click calls mofifyAccount under that exact
    // name.
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_account, "field 'mPhoneNum' and method 'mofifyAccount'");
    target.mPhoneNum = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_account, "field 'mPhoneNum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.mofifyAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_car, "field 'mCar' and method 'modifyCarInfo'");
    target.mCar = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_car, "field 'mCar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.modifyCarInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_hometown, "field 'mHomeTown' and method 'selectCityToHomeTown'");
    target.mHomeTown = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_hometown, "field 'mHomeTown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectCityToHomeTown();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_living_space, "field 'mLivingSpace' and method 'selectLivingPlace'");
    target.mLivingSpace = (TextDrawerView) finder.castView(view, R.id.edit_profile_textdrawer_living_space, "field 'mLivingSpace'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.selectLivingPlace();
      }
    });
    // The root layout, gallery grid and tag hint are field-only bindings.
    view = finder.findRequiredView(source, R.id.edit_profile_root_layout, "field 'mRootLayout'");
    target.mRootLayout = (LinearLayout) finder.castView(view, R.id.edit_profile_root_layout, "field 'mRootLayout'");
    view = finder.findRequiredView(source, R.id.gallery_gridview, "field 'galleryGridview'");
    target.galleryGridview = (CustomGroup) finder.castView(view, R.id.gallery_gridview, "field 'galleryGridview'");
    view = finder.findRequiredView(source, R.id.edit_profile_tag_hint, "field 'mTagHint'");
    target.mTagHint = (TextView) finder.castView(view, R.id.edit_profile_tag_hint, "field 'mTagHint'");
    // The tag tip, withdraw account and address rows are looked up only to attach listeners, so
    // they have no fields for unbind to clear.
    view = finder.findRequiredView(source, R.id.edit_profile_fl_tip_tag, "method 'jumpToTagList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.jumpToTagList();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_withdraw_account, "method 'jumpToDrawAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.jumpToDrawAccount();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_profile_textdrawer_address, "method 'jumpToAddressList'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.jumpToAddressList();
      }
    });
  }

  /**
   * Nulls each field that bind assigned; the click listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mHeadPic = null;
    target.mTagView = null;
    target.mNickName = null;
    target.mGender = null;
    target.mBirthday = null;
    target.mSignature = null;
    target.mJob = null;
    target.mCompany = null;
    target.mSchool = null;
    target.mRegular = null;
    target.mPhoneNum = null;
    target.mCar = null;
    target.mHomeTown = null;
    target.mLivingSpace = null;
    target.mRootLayout = null;
    target.galleryGridview = null;
    target.mTagHint = null;
  }
}
