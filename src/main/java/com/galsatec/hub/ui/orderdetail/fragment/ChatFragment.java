/*
 * Shows an order's chat as a message list with a text box, a send button and a location-report
 * button, and hands all data work to a ChatContract presenter. Lifecycle callbacks drive the
 * presenter: on start it is started, its chat receiver is registered and it gets the order from
 * the host activity; location reporting is flagged false while resumed and true once paused; on
 * destroy the receiver is unregistered and the presenter stopped. The presenter pushes results
 * back through addMessage, showMessages, setLoading and setReportLocationAllowed, which update the
 * adapter, the list position, the dialog and the location button. Views are looked up in
 * onCreateView and wired in initViews, so those push methods depend on the view having been
 * created.
 */
package com.galsatec.hub.ui.orderdetail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.ChatAdapter;
import com.galsatec.hub.model.OrderDetail;
import com.galsatec.hub.model.chat.IChatItem;
import com.galsatec.hub.ui.chat.ChatContract;
import com.galsatec.hub.ui.chat.ChatPresenter;
import com.galsatec.hub.ui.fragments.BaseFragment;
import com.galsatec.hub.ui.orderdetail.OrderDetails2Activity;

import java.util.List;

/**
 * Chat tab of the order detail screen; the presenter is attached through attach, called from
 * the ChatPresenter constructor.
 */
public class ChatFragment extends BaseFragment implements ChatContract.View2 {

  /**
   * Set only by attach; lifecycle callbacks check it for null, but the click handlers call it
   * directly.
   */
  private ChatContract.Presenter mPresenter;
  private ChatAdapter mAdapter;
  /**
   * Indeterminate "sending" dialog, built in initViews and shown or dismissed by setLoading.
   */
  private MaterialDialog progressDialog;

  /**
   * View fields are assigned in onCreateView from fragment_chat and stay null before that.
   */
  RecyclerView messageList;
  EditText inputEdit;
  Button sendButton;
  LinearLayout inputLayout;
  Button locationButton;


  public static ChatFragment newInstance() {
    ChatFragment fragment = new ChatFragment();
    // The result is not kept; the presenter is reachable only if its constructor calls
    // attach on this fragment.
    new ChatPresenter(fragment);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_chat, container, false);
    messageList = view.findViewById(R.id.list);
    inputEdit = view.findViewById(R.id.edt_input);
    sendButton = view.findViewById(R.id.btn_send);
    inputLayout = view.findViewById(R.id.inputView);
    locationButton = view.findViewById(R.id.btn_report_location);

    ViewCompat.setElevation(view, 50f);

    // Must follow the findViewById calls, because initViews attaches adapters and listeners to
    // those fields.
    initViews();
    return view;
  }


  private void initViews() {
    progressDialog = new MaterialDialog.Builder(getContext())
        .theme(Theme.LIGHT)
        .content(R.string.chat_sending)
        .progress(true, 0)
        .build();

    mAdapter = new ChatAdapter(getContext());
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    // Stacking from the end keeps a short conversation anchored at the bottom, next to the input
    // row.
    layoutManager.setStackFromEnd(true);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    messageList.setLayoutManager(layoutManager);
    messageList.setAdapter(mAdapter);
    // The list grows as messages arrive, so it is not declared fixed size.
    messageList.setHasFixedSize(false);


    inputEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Recolours the send button on every edit: any text gives white, empty text gives
        // white_alpha; deleting the last character switches it to white_alpha.
        updateSendButton(sendButton, editable.length() > 0);
      }
    });

    inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Reports the focus change to the VdsAgent hook before the fragment's own handling.
        VdsAgent.onFocusChange(this, v, hasFocus);
        if (!hasFocus) {
          hideKeyboard();
        }
      }
    });

    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Blank input sends nothing and leaves the box untouched; otherwise the text is passed to
        // the presenter and only then cleared.
        if (!StringUtils.isEmpty(inputEdit.getText().toString())) {
          mPresenter.sendMessage(inputEdit.getText().toString());
          inputEdit.setText("");
        }
      }
    });

    locationButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        mPresenter.reportLocation(getContext());
      }
    });

  }

  private void hideKeyboard() {
    // May run from onStop, focus loss or a visibility hint, when there is no activity or the views
    // are not yet created; both cases return early.
    if (getActivity() == null || inputEdit == null) {
      return;
    }
    InputMethodManager imm =
        (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
    // Only asks for the keyboard to be hidden when the input method reports itself active.
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }
  }


  @Override
  public void onStart() {
    super.onStart();
    if (mPresenter != null) {
      // Order matters: the presenter is started, then its receiver registered, then given the
      // order; this repeats on every onStart.
      mPresenter.start();
      mPresenter.registerChatReceiver(getContext());
      mPresenter.setOrder(getOrderDetail());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (mPresenter != null) {
      // The flag is false while this fragment is resumed and set back to true in onPause.
      mPresenter.setLocationReporting(false);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (mPresenter != null) {
      mPresenter.setLocationReporting(true);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mPresenter != null) {
      // Reverses the onStart steps: the receiver is unregistered before the presenter is stopped.
      mPresenter.unregisterChatReceiver(getContext());
      mPresenter.stop();
    }
  }

  @Override
  public void attach(ChatContract.Presenter presenter) {
    mPresenter = presenter;
  }


  @Override
  public void addMessage(IChatItem message) {
    // Appends, then scrolls to the last index; with 5 items after the add, itemCount - 1 is 4, the
    // new message.
    mAdapter.addItem(message);
    messageList.scrollToPosition(mAdapter.getItemCount() - 1);
  }

  @Override
  public void showMessages(List<IChatItem> list) {
    // Replaces the whole list rather than appending, then scrolls to the newest entry.
    mAdapter.setItems(list);
    messageList.scrollToPosition(mAdapter.getItemCount() - 1);
  }

  @Override
  public void setLoading(boolean loading) {
    if (loading) {
      progressDialog.show();
    } else {
      progressDialog.dismiss();
    }
  }


  @Override
  public void setReportLocationAllowed(boolean allowed) {
    // GONE removes the button from layout, not only from sight; VdsAgent is then told the same
    // visibility value.
    int visibility = allowed ? View.VISIBLE : View.GONE;
    locationButton.setVisibility(visibility);
    VdsAgent.onSetViewVisibility((View) locationButton, visibility);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  private void updateSendButton(Button sendButton, boolean canSend) {
    // Chooses a colour resource id and resolves it against the current context.
    int color = canSend ? R.color.white : R.color.white_alpha;
    sendButton.setTextColor(ContextCompat.getColor(getContext(), color));
  }

  private OrderDetail getOrderDetail() {
    // The host must be OrderDetails2Activity; any other host makes this cast throw
    // ClassCastException.
    OrderDetails2Activity activity = (OrderDetails2Activity) getActivity();
    return activity.getOrderDetail();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Leaving the screen also drops the soft keyboard.
    hideKeyboard();
  }

  /**
   * Visibility hint from a pager; when the chat tab is no longer visible to the user the keyboard
   * is hidden.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (!isVisibleToUser && !isVisibleToUser) {
      hideKeyboard();
    }
  }

  @Override
  public androidx.fragment.app.Fragment getFragment() {
    return this;
  }
}
