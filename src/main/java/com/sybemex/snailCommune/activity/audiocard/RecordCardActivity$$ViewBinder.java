/*
 * Connects RecordCardActivity's layout to its view fields and click handlers. bind finds each
 * required view by id in the source and casts it into the matching field of the target. It also
 * gives four views a DebouncingOnClickListener that forwards the click to the target's handler.
 * unbind nulls the seven fields again, so the target must not read them after unbind until bind
 * runs again.
 */
package com.sybemex.snailCommune.activity.audiocard;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.widget.voicecart.IndicatorView;

public class RecordCardActivity$$ViewBinder<T extends com.sybemex.snailCommune.activity.audiocard.RecordCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method being wired, so a missing id or a view of
    // the wrong type fails with a message pointing at that member.
    view = finder.findRequiredView(source, R.id.record_duration, "field 'mDuration'");
    target.mDuration = finder.castView(view, R.id.record_duration, "field 'mDuration'");
    view = finder.findRequiredView(source, R.id.record_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.record_progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.record_indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.record_indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.record_record_button, "field 'mRecordButton' and method 'onClickRecord'");
    target.mRecordButton = finder.castView(view, R.id.record_record_button, "field 'mRecordButton'");
    // The same view fills mRecordButton and receives the click; the debouncing listener ignores a
    // second click until the first has been dispatched on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickRecord();
      }
    });
    view = finder.findRequiredView(source, R.id.record_play_button, "field 'mPlayButton' and method 'onClickPlay'");
    target.mPlayButton = finder.castView(view, R.id.record_play_button, "field 'mPlayButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickPlay();
      }
    });
    view = finder.findRequiredView(source, R.id.record_image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.record_image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.rightTV, "field 'mNextButton'");
    target.mNextButton = finder.castView(view, R.id.rightTV, "field 'mNextButton'");
    // These views get only a listener and no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.record_select_material, "method 'onClickSelectMaterial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickSelectMaterial();
      }
    });
    view = finder.findRequiredView(source, R.id.record_select_pic, "method 'onClickSelectPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickSelectPic();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mDuration = null;
    target.mProgressBar = null;
    target.mIndicator = null;
    target.mRecordButton = null;
    target.mPlayButton = null;
    target.mImage = null;
    target.mNextButton = null;
  }
}
