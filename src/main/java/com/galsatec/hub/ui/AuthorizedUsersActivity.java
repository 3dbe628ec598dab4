/*
 * Lists the current user's authorized users and opens the create or edit screen for them. The list
 * comes from the "authorizedUserList" intent extra or, if that is absent, from apiService through
 * a swipe refresh. Fetched results are copied into users, redrawn, counted through sHelper and
 * posted on EventBus as an AuthorizedUserList, the same type that onAuthorizedUsersChangeEvent
 * handles. updateViews switches between the list and an empty layout, and hides the create button
 * once there are ten users.
 */
package com.galsatec.hub.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galsatec.hub.R;
import com.galsatec.hub.adapter.AuthorizedUserAdapter;
import com.galsatec.hub.data.remote.ApiService;
import com.galsatec.hub.model.AuthorizedUser;
import com.galsatec.hub.model.AuthorizedUserList;
import com.galsatec.hub.model.response.BaseResponse;
import com.galsatec.hub.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthorizedUsersActivity extends BaseActivity
    implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

  @Inject ApiService apiService;
  /**
   * setUsers clears and refills this list in place, and item clicks read users.get(position), so
   * its order must match what the adapter shows.
   */
  List<AuthorizedUser> users = new ArrayList<>();

  private RecyclerView recyclerView;
  private RelativeLayout contentLayout;
  private LinearLayout emptyLayout;
  private Button createButton;
  private Button emptyCreateButton;
  private TextView userCountView;

  private AuthorizedUserAdapter adapter;
  private MaterialDialog loadingDialog;

  private SwipeRefreshLayout swipeRefresh;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection comes before loadUsers, whose refresh path reaches apiService.
    getActivityComponent().inject(this);

    setContentView(R.layout.authoried_users_activity);
    bindViews();

    setTitle(R.string.authorized_users);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Order matters: bindViews must already have found swipeRefresh, which requestRefresh uses,
    // and loadUsers builds the adapter that setupViews attaches.
    initLoadingDialog();
    loadUsers();
    setupViews();
  }

  private void bindViews() {
    userCountView = (TextView) findViewById(R.id.authorized_users_num);
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    contentLayout = (RelativeLayout) findViewById(R.id.authorized_users_layout);
    createButton = (Button) findViewById(R.id.create_btn);
    emptyLayout = (LinearLayout) findViewById(R.id.authorized_users_empty_layout);
    emptyCreateButton = (Button) findViewById(R.id.empty_create_btn);
  }

  public void loadUsers() {
    // An absent extra gives null and triggers a fetch; otherwise users becomes that list. The
    // adapter is built on users either way, and a fetched result later lands in the same list
    // through setUsers.
    AuthorizedUserList authorizedUserList =
        (AuthorizedUserList) getIntent().getExtras().getParcelable("authorizedUserList");

    if (authorizedUserList == null) {
      // requestRefresh posts its work, so the fetch starts after onCreate has finished setupViews.
      requestRefresh();
    } else {
      users = authorizedUserList.getAuthorizedUserList();
    }
    adapter = new AuthorizedUserAdapter(users);
  }

  private void initLoadingDialog() {
    loadingDialog = new MaterialDialog
        .Builder(getContext())
        .theme(Theme.LIGHT)
        .content(R.string.detail_loading)
        .progress(true, 0)
        .build();
  }

  public void setupViews() {
    swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
        R.color.material_blue_900,
        R.color.material_red_900,
        R.color.material_green_900);
    swipeRefresh.setOnRefreshListener(this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(false);
    recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
    adapter.setOnItemClickListener(new AuthorizedUserAdapter.AuthorizedUserItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        Intent intent = new Intent(AuthorizedUsersActivity.this, CreateAuthorizedUserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("type", "EDIT");
        // position indexes users; the edit screen gets type EDIT together with that user.
        bundle.putParcelable("authorizedUser", users.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
    recyclerView.setAdapter(adapter);

    createButton.setOnClickListener(this);
    emptyCreateButton.setOnClickListener(this);

    updateViews();
  }

  private void updateViews() {
    // A null or empty list shows only the empty layout, with its own create button.
    if (users != null && users.size() > 0) {
      RelativeLayout.LayoutParams recyclerViewParams =
          (RelativeLayout.LayoutParams) swipeRefresh.getLayoutParams();

      userCountView.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) userCountView, View.VISIBLE);
      userCountView.setText(String.format(getString(R.string.authorized_user_des), users.size()));
      contentLayout.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) contentLayout, View.VISIBLE);
      emptyLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) emptyLayout, View.GONE);

      // Under 10 users the create button shows and the list gets a 60 dp bottom margin; at 10 or
      // more the button hides and the margin is 0. Example: 9 users show the button, 10 hide it.
      if (users.size() < 10) {
        createButton.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) createButton, View.VISIBLE);
        recyclerViewParams.bottomMargin = dpToPx(this, 60);
      } else {
        createButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility((View) createButton, View.GONE);
        recyclerViewParams.bottomMargin = 0;
      }

      // Setting the params again applies the changed margin.
      swipeRefresh.setLayoutParams(recyclerViewParams);
    } else {
      userCountView.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) userCountView, View.GONE);
      contentLayout.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility((View) contentLayout, View.GONE);
      emptyLayout.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility((View) emptyLayout, View.VISIBLE);
    }
  }

  @Override
  public void onClick(View v) {
    VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case R.id.create_btn:
        openCreateUser();
        break;
      case R.id.empty_create_btn:
        openCreateUser();
        break;
    }
  }

  private void openCreateUser() {
    Intent intent = new Intent(AuthorizedUsersActivity.this, CreateAuthorizedUserActivity.class);
    Bundle bundle = new Bundle();
    // CREATE carries no user, unlike the EDIT bundle built for item clicks.
    bundle.putString("type", "CREATE");
    intent.putExtras(bundle);
    startActivity(intent);
  }

  private void fetchUsers() {
    String merchantId = sHelper.getCurrentUserId();
    Observable<BaseResponse<List<AuthorizedUser>>> observable =
        apiService.getAuthorizationUseList(merchantId);

    observable.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<BaseResponse<List<AuthorizedUser>>>() {
          // The spinner is cleared on completion and on error; an error leaves the current list as
          // it is.
          @Override public void onCompleted() {
            swipeRefresh.setRefreshing(false);
          }

          @Override public void onError(Throwable e) {
            swipeRefresh.setRefreshing(false);
          }

          @Override
          public void onNext(BaseResponse<List<AuthorizedUser>> listBaseResponse) {
            handleResponse(listBaseResponse);
          }

          @Override
          public void onStart() {
            super.onStart();
          }
        });
  }

  /**
   * Views update first, then the count is saved and the list posted for other subscribers.
   */
  public void handleResponse(BaseResponse<List<AuthorizedUser>> response) {
    setUsers(response.data);
    sHelper.setAuthorizedUserCount(response.data.size());

    AuthorizedUserList authorizedUserList = new AuthorizedUserList();
    authorizedUserList.setAuthorizedUserList(response.data);
    // This is the type onAuthorizedUsersChangeEvent handles, so if this activity is registered it
    // also gets its own post and refills users with the same contents.
    EventBus.getDefault().post(authorizedUserList);
  }

  private void setUsers(List<AuthorizedUser> userList) {
    users.clear();
    users.addAll(userList);

    updateViews();

    adapter.notifyDataSetChanged();
  }

  /**
   * A null argument triggers a fresh fetch instead.
   */
  @Subscribe public void onAuthorizedUsersChangeEvent(AuthorizedUserList authorizedUserList) {
    if (authorizedUserList != null) {
      setUsers(authorizedUserList.getAuthorizedUserList());
    } else {
      requestRefresh();
    }
  }

  /**
   * Converts dp to pixels rounded to the nearest one: 60 dp at density 2.0 gives 120.5, cut to
   * 120; at density 1.5 it gives 90.5, cut to 90.
   */
  private int dpToPx(Context context, float value) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (value * scale + 0.5f);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Called by the swipe gesture and by requestRefresh.
   */
  @Override public void onRefresh() {
    fetchUsers();
  }

  /**
   * Returns if a refresh already shows. Otherwise the spinner and the fetch are posted to the
   * view, so they run later on the UI thread, after the current work such as onCreate.
   */
  public void requestRefresh() {
    if (swipeRefresh.isRefreshing()) {
      return;
    }
    swipeRefresh.post(new Runnable() {
      public void run() {
        swipeRefresh.setRefreshing(true);
        onRefresh();
      }
    });
  }
}
