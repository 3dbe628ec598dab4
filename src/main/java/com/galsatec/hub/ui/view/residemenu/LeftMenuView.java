/*
 * A side menu panel with a header showing an avatar, a name and a phone number, a RecyclerView
 * list of menu entries, and a button that switches between paired user roles. The list contents
 * depend on the current token owner role read from AppPreferences: the invite entry appears only
 * for HubConsignee and HubShipper. Item clicks are resolved through the adapter to a MenuItem and
 * passed to the MenuItemClickListener. The switch button flips the stored mode, reports the target
 * role's text to the listener, then rebuilds the list through setupView. AppPreferences is the
 * shared state that all of these steps read and write.
 */
package com.galsatec.hub.ui.view.residemenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galsatec.comm.utils.StringUtils;
import com.galsatec.comm.view.recyclerview.divider.HorizontalDividerItemDecoration;
import com.galsatec.hub.R;
import com.galsatec.hub.ServiceLocator;
import com.galsatec.hub.adapter.MenuAdapter;
import com.galsatec.hub.controller.HubDao;
import com.galsatec.hub.util.AppPreferences;
import com.galsatec.hub.listener.OnItemClickListener;
import com.galsatec.hub.model.MenuItem;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.TokenOwnerRole;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuView extends LinearLayout implements View.OnClickListener, OnItemClickListener {

    /**
     * Obtained from ServiceLocator at construction time.
     */
    public HubDao dbManager;
    private MenuItemClickListener menuItemClickListener;

    private MenuAdapter menuListAdapter;
    ImageView ivHead;
    TextView mFirstName;
    TextView mSecondName;
    RecyclerView mRecyclerView;
    Button btnSwitchUser;
    private Context mContext;
    /**
     * Source of the current role, current mode, relation details and phone number used by the
     * header, the menu list and the switch button.
     */
    private AppPreferences sHelper;

    /**
     * All constructors chain to the three-argument one, so inflation and setup run the same way
     * for code-created and XML-inflated views.
     */
    public LeftMenuView(Context context) {
        this(context, null);
    }

    public LeftMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftMenuView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	dbManager = ServiceLocator.getInstance().getDataAccessor();
    	View view = LayoutInflater.from(context).inflate(R.layout.left_menu, this);
    	ivHead = (ImageView) view.findViewById(R.id.iv_head);
        mFirstName = (TextView) view.findViewById(R.id.first_name);
        mSecondName = (TextView) view.findViewById(R.id.second_name);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        btnSwitchUser = (Button) view.findViewById(R.id.btn_switch_user);
        // mContext and sHelper must be assigned before setupView, because getMenuItems reads both.
        mContext = context;
        sHelper = new AppPreferences(mContext);
        setupView();
    }

    /**
     * Runs at construction and again after each role switch; each run builds a new MenuAdapter
     * from current preferences and registers this view as its click listener again.
     */
    public void setupView() {
        // The status bar spacer is shown only on API 19 (KitKat) and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.left_menu_status_bar).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.left_menu_status_bar).setVisibility(View.GONE);
        }
        btnSwitchUser.setOnClickListener(this);

        menuListAdapter = new MenuAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setHasFixedSize(false);
        HorizontalDividerItemDecoration mDivider = new HorizontalDividerItemDecoration.Builder(mContext)
            .colorResId(R.color.menu_divider).sizeResId(R.dimen.menu_divider)
            .marginResId(R.dimen.menu_padding_left, R.dimen.zero).build();
		mRecyclerView.addItemDecoration(mDivider);
        mRecyclerView.setAdapter(menuListAdapter);
        menuListAdapter.setItems(getMenuItems());
        menuListAdapter.setItemClickListener(this);
    }

    /**
     * Builds Notification, Settings, optional Invite, Help, CS in that order, giving four or five
     * entries; when present, Invite is always at index 2.
     */
    public List<MenuItem> getMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(mContext.getString(R.string.menu_notification), MenuItem.MenuItemType.NOTIFICATION));
        menuItems.add(new MenuItem(mContext.getString(R.string.menu_settings), MenuItem.MenuItemType.SETTING));
        if (sHelper.getCurrentTokenOwnerRole() == TokenOwnerRole.HubConsignee || sHelper.getCurrentTokenOwnerRole() == TokenOwnerRole.HubShipper) {
            menuItems.add(new MenuItem(mContext.getString(R.string.menu_invite), MenuItem.MenuItemType.INVITE));
        }

        menuItems.add(new MenuItem(mContext.getString(R.string.help), MenuItem.MenuItemType.HELP));
        menuItems.add(new MenuItem(mContext.getString(R.string.menu_cs), MenuItem.MenuItemType.CS));
        return menuItems;
    }

    /**
     * Inserting and removing at index 2 matches Invite's slot in getMenuItems; calling with false
     * is only correct when Invite is present, otherwise the item at index 2 (Help) would be
     * removed.
     */
    private void showInvitation(boolean show) {
        if (show) {
            menuListAdapter.addItem(new MenuItem(mContext.getString(R.string.menu_invite), MenuItem.MenuItemType.INVITE), 2);
        } else {
            menuListAdapter.removeItem(2);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The adapter position is turned into its MenuItem so the listener gets the entry itself
        // rather than an index.
        MenuItem menuItem = menuListAdapter.getItem(position);

        if (menuItemClickListener != null) {
            menuItemClickListener.onItemClick(v, menuItem);
        }
    }

	@Override
    public void onItemLongClick(View v, int position) {}

    public void setHeaderView(TokenOwnerRole tokenOwnerRole) {
        // The default avatar is loaded with RoundedCorners(90) so it shows with rounded corners.
        Glide.with(mContext)
                .load(R.drawable.ic_default_avatar)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(90)))
                .into(ivHead);
        RelationDetails relationDetails = sHelper.getRelationDetails();
        String phoneNumber = sHelper.getPhoneNumber();
        // When no relation details are stored, the first-name view keeps whatever text it already
        // held.
        if(relationDetails != null) {
            mFirstName.setText(relationDetails.getName());
        }
        // Because && binds tighter than ||, this reads (ordinal < 3 and the name has no "@") or
        // the name is empty. For example, a role with ordinal 1 and name "Acme" puts the phone in
        // the first line and hides the second, while ordinal 4 with name "Acme" keeps the name and
        // shows the phone below it.
        if((tokenOwnerRole.ordinal() < 3) && !StringUtils.contains(mFirstName.getText().toString(), "@") || TextUtils.isEmpty(mFirstName.getText())) {
            mFirstName.setText(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
            mSecondName.setVisibility(GONE);
        } else {
            mSecondName.setVisibility(VISIBLE);
            mSecondName.setText(TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber);
        }

        // The button names the role it would switch to: Consignee and Shipper swap, as do
        // HubShipper and HubConsignee; any other role keeps its own text.
        int switchToTips = tokenOwnerRole.getRid();
        if (tokenOwnerRole == TokenOwnerRole.Consignee) {
            switchToTips = TokenOwnerRole.Shipper.getRid();
        } else if (tokenOwnerRole == TokenOwnerRole.Shipper) {
            switchToTips = TokenOwnerRole.Consignee.getRid();
        } else if (tokenOwnerRole == TokenOwnerRole.HubShipper) {
            switchToTips = TokenOwnerRole.HubConsignee.getRid();
        } else if (tokenOwnerRole == TokenOwnerRole.HubConsignee) {
            switchToTips = TokenOwnerRole.HubShipper.getRid();
        }
        // The switch_to resource is a format string that takes the target role's localized name as
        // its argument.
        String text = mContext.getString(R.string.switch_to, mContext.getString(switchToTips));
        btnSwitchUser.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Only the switch button is routed here; menu rows report through onItemClick instead.
        switch (v.getId()) {
            case R.id.btn_switch_user:
                onClickSwitchButton();
                break;
        }
    }

    private void onClickSwitchButton() {
        // The stored mode must be the exact name of a TokenOwnerRole constant; otherwise valueOf
        // throws.
        TokenOwnerRole tokenOwnerRole = TokenOwnerRole.valueOf(sHelper.getCurrentMode());

        // The new mode is saved before the listener is told, so a listener reading preferences
        // sees the switched role. Roles outside the two pairs keep their mode and report their own
        // text.
        int switchToTips = tokenOwnerRole.getRid();
        if (tokenOwnerRole == TokenOwnerRole.Consignee) {
            sHelper.setCurrentMode(TokenOwnerRole.Shipper.name());
            switchToTips = TokenOwnerRole.Shipper.getRid();
        } else if (tokenOwnerRole == TokenOwnerRole.Shipper) {
            sHelper.setCurrentMode(TokenOwnerRole.Consignee.name());
            switchToTips = TokenOwnerRole.Consignee.getRid();
        } else if (tokenOwnerRole == TokenOwnerRole.HubShipper) {
            sHelper.setCurrentMode(TokenOwnerRole.HubConsignee.name());
            switchToTips = TokenOwnerRole.HubConsignee.getRid();
        } else if (tokenOwnerRole == TokenOwnerRole.HubConsignee) {
            sHelper.setCurrentMode(TokenOwnerRole.HubShipper.name());
            switchToTips = TokenOwnerRole.HubShipper.getRid();
        }

        if (menuItemClickListener != null) {
            menuItemClickListener.onClickSwitchUserMode(mContext.getString(switchToTips));
        }

        // Rebuilds the menu list from preferences. The header is not refreshed here and needs a
        // separate setHeaderView call.
        setupView();
        invalidate();
    }

    public void setMenuItemClickListener(MenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    /**刷新菜单列表*/
    public void refreshMenu() {
        // Only redraws the existing items; unlike setupView, it does not rebuild the list for a
        // changed role.
        menuListAdapter.notifyDataSetChanged();
    }

    public void updateUnreadCount(int count) {
        // The unread count is stored in the adapter, which displays it.
        menuListAdapter.setNotifyCount(count);
    }

    /**
     * onItemClick receives the resolved MenuItem, and onClickSwitchUserMode receives the localized
     * name of the role that was switched to.
     */
    public interface MenuItemClickListener {

        void onItemClick(View v, MenuItem item);

        void onClickSwitchUserMode(String switchText);
    }

}
