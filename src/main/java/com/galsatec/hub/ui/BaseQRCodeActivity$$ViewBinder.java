/*
 * Fills the six view fields of BaseQRCodeActivity from its layout and clears them again. bind runs
 * the parent binder first, so fields the base activity declares are filled before these. unbind
 * reverses the work by nulling the same six fields after the parent has cleared its own.
 */
package com.galsatec.hub.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galsatec.hub.R;
import com.galsatec.hub.ui.view.HandshakeProgressView;

public class BaseQRCodeActivity$$ViewBinder<T extends BaseQRCodeActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, so a layout missing any of these ids fails here
   * instead of leaving a null field. The quoted string names the field in that failure message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'contentTv'");
    target.contentTv = finder.castView(view, R.id.tv_content, "field 'contentTv'");
    view = finder.findRequiredView(source, R.id.tv_order_num, "field 'orderNum'");
    target.orderNum = finder.castView(view, R.id.tv_order_num, "field 'orderNum'");
    view = finder.findRequiredView(source, R.id.tv_countdown, "field 'countdownTv'");
    target.countdownTv = finder.castView(view, R.id.tv_countdown, "field 'countdownTv'");
    // retryView is declared as a plain View, so it needs no castView step.
    view = finder.findRequiredView(source, R.id.retryView, "field 'retryView'");
    target.retryView = view;
    view = finder.findRequiredView(source, R.id.iv_qr, "field 'qrIv'");
    target.qrIv = finder.castView(view, R.id.iv_qr, "field 'qrIv'");
    view = finder.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.progressView = finder.castView(view, R.id.progressView, "field 'progressView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.contentTv = null;
    target.orderNum = null;
    target.countdownTv = null;
    target.retryView = null;
    target.qrIv = null;
    target.progressView = null;
  }
}
