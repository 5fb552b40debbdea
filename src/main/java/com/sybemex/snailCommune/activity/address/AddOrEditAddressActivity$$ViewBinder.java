/*
 * Wires the address activity's layout into its fields and click handlers. bind looks up each
 * required view in the source by id, casts it to the field's type and stores it on the target. It
 * then attaches debouncing click listeners that call the target's save and district-selection
 * methods. unbind clears the six view fields; it does not touch the click listeners set in bind.
 */
package com.sybemex.snailCommune.activity.address;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;

public class AddOrEditAddressActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.address.AddOrEditAddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mReceiverName = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.addoredit_address_receiver_name, "field 'mReceiverName'"), R.id.addoredit_address_receiver_name, "field 'mReceiverName'");
    target.mPhoneNum = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.addoredit_address_receiver_phone, "field 'mPhoneNum'"), R.id.addoredit_address_receiver_phone, "field 'mPhoneNum'");
    target.mDistrict = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.addoredit_address_receiver_district, "field 'mDistrict'"), R.id.addoredit_address_receiver_district, "field 'mDistrict'");
    target.mAddress = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.addoredit_address_address, "field 'mAddress'"), R.id.addoredit_address_address, "field 'mAddress'");
    target.mPostalCode = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.addoredit_address_postalcode, "field 'mPostalCode'"), R.id.addoredit_address_postalcode, "field 'mPostalCode'");
    // The save view is looked up once and used for both the field and the click listener, so its
    // description names both the field and the method.
    View saveView = (View) finder.findRequiredView(source, R.id.rightTV, "field 'mSaveAddress' and method 'saveOrModifyAddress'");
    target.mSaveAddress = (TextView) finder.castView(saveView, R.id.rightTV, "field 'mSaveAddress'");
    saveView.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.saveOrModifyAddress();
          }
        });
    ((View) finder.findRequiredView(source, R.id.addoredit_address_receiver_district_container, "method 'selectDistrict'")).setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View v) {
            target.selectDistrict();
          }
        });
  }

  /**
   * Only the view fields are nulled here; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mReceiverName = null;
    target.mPhoneNum = null;
    target.mDistrict = null;
    target.mAddress = null;
    target.mPostalCode = null;
    target.mSaveAddress = null;
  }
}
