/*
 * Wraps the app's key-value preference store, inherited from BaseSHelper, with typed getters and
 * setters for the signed-in user, the current relation and role, the server host, the last
 * location, order-list grouping choices and the last refresh time of each order list. Most getters
 * supply a default when a key is absent, so callers get a usable value before anything was stored.
 * The per-list refresh times are read and written with getCurrentUserId() as an extra argument, so
 * the current user id has to be set first or the values go under a different id. clearAll,
 * clearOrderDisplayState and clearRefreshTimestamps wipe state at three different scopes.
 */
package com.galsatec.hub.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.galsatec.comm.tools.BaseSHelper;
import com.galsatec.hub.api.HubApi;
import com.galsatec.hub.model.GroupingType;
import com.galsatec.hub.model.RelationDetails;
import com.galsatec.hub.model.RelationType;
import com.galsatec.hub.model.TokenOwnerRole;

import java.util.Date;

public class AppPreferences extends BaseSHelper {

  /**
   * The four order-line field keys in a fixed order: remark, custom text, custom enum, custom
   * number.
   */
  public static final String[] orderLineKeys = new String[]{"ORDER_LINE_REMARK",
                                                            "ORDER_LINE_CUSTOM_TEXT",
                                                            "ORDER_LINE_CUSTOM_ENUM",
                                                            "ORDER_LINE_CUSTOM_NUMBER"};

  public AppPreferences(Context context) {
    super(context, null, -1);
  }

  public void setUserName(String username) {
    this.putString("UserName", username);
  }

  public void setActivated(boolean activated) {
    this.putBoolean("activated", activated);
  }

  public boolean isActivated() {
    return this.getBoolean("activated", false);
  }

  /**
   * Stores the server's time together with the device clock read at the same moment, so the pair
   * lets the skew between the two clocks be worked out later; for example, server 1,000,500 and
   * local 1,000,000 give a server lead of 500 ms.
   */
  public void setServerTimestamp(Long timestamp) {
    this.putLong("server_timestamp", timestamp);
    this.putLong("local_timestamp", (new Date()).getTime());
  }

  public void setLastSendCodeTime(Long time) {
    this.putLong("last_send_code_time", time);
  }

  public Long getLastSendCodeTime() {
    return this.getLong("last_send_code_time");
  }



  /**
   * Removes the key rather than writing zero, so getLastSendCodeTime then returns whatever the
   * base class yields for a missing key.
   */
  public void clearLastSendCodeTime() {
    this.remove("last_send_code_time");
  }

  public void setDeviceToken(String deviceToken) {
    this.putString("DEVICE_TOKEN", deviceToken);
  }

  public String getDeviceToken() {
    return this.getString("DEVICE_TOKEN");
  }

  public void clearDeviceToken() {
    this.remove("DEVICE_TOKEN");
  }

  public void setUserId(String userId) {
    this.putString("UserId", userId);
  }

  public String getUserId() {
    return this.getString("UserId");
  }

  /**
   * False until setCanSplit stores a value, which setRelationDetails does from canSplitByQuantity.
   */
  public boolean isCanSplit() {
    return this.getBoolean("CanSplit", false);
  }

  public void clearUserId() {
    this.remove("UserId");
  }

  public void setJpushRegistrationId(String id) {
    this.putString("jpush_registration_id", id);
  }

  public String getJpushRegistrationId() {
    return this.getString("jpush_registration_id");
  }

  public void setPhoneNumber(String phone) {
    this.putString("PHONE_NUMBER", phone);
  }

  public String getPhoneNumber() {
    return this.getString("PHONE_NUMBER");
  }

  /**
   * The key is spelled AUTHORIED_USER_COUNT, and values already on devices sit under that exact
   * string, so renaming it would lose them.
   */
  public void setAuthorizedUserCount(int count) {
    this.putInt("AUTHORIED_USER_COUNT", count);
  }

  /**
   * -1 means no count has been stored yet, which keeps it distinct from a real count of 0.
   */
  public int getAuthorizedUserCount() {
    return this.getInt("AUTHORIED_USER_COUNT", -1);
  }

  /**
   * Wipes every key but carries the phone number and server host across: both are read before the
   * clear and written back only if non-empty, so a blank phone number stays absent afterwards.
   */
  @Override
  public void clearAll() {
    String phone = getPhoneNumber();
    // getServerHost falls back to HubApi.serverHost, so when no host was stored, that default host
    // is the one written back.
    String serverHost = getServerHost();
    SharedPreferences.Editor editor = getEditor();
    editor.clear();
    // apply() updates the in-memory map at once, so the setters below run against the cleared
    // store and their writes are not undone by the clear.
    editor.apply();
    if (!TextUtils.isEmpty(phone)) {
      setPhoneNumber(phone);
    }
    if (!TextUtils.isEmpty(serverHost)) {
      setServerHost(serverHost);
    }

    // Marks the guide as already seen, so after a clear isFirstGuide returns false instead of its
    // default true.
    setFirstGuide(false);
  }

  public void setTempXttEmail(String email) {

    this.putString("temp_xtt_email", email);
  }

  public String getTempXttEmail() {

    return this.getString("temp_xtt_email");
  }

  public void setTempXttId(String id) {

    this.putString("temp_xtt_id", id);
  }

  public String getTempXttId() {

    return this.getString("temp_xtt_id");
  }

  public boolean isShowErpNum() {
    return getBoolean("show_erp_num", false);
  }

  public void clearShowErpNum() {
    remove("show_erp_num");
  }

  /**
   * Looks up the consignee list's last refresh time with the current user id; a missing or
   * non-positive value falls back to now minus the display period, e.g. with the default 14 days
   * the result is 14 × 86,400,000 = 1,209,600,000 ms before now.
   */
  public Long getLastConsigneeRefreshOrderTime() {
    Long time = getLongByStringSet("last_consignee_refresh_order_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }

    int days = getOrderDisplayPeriod();
    Date date = new Date();
    // The long literal keeps the product in 64-bit arithmetic; with int math, 25 days × 86,400,000
    // = 2,160,000,000 would overflow Integer.MAX_VALUE.
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setLastConsigneeRefreshOrderTime(long time) {
    putStringSet("last_consignee_refresh_order_u", getCurrentUserId(), time);
  }

  /**
   * Same per-user lookup and display-period fallback as the consignee getter, under
   * last_shipper_refresh_order_u.
   */
  public Long getLastShipperRefreshOrderTime() {
    Long time = getLongByStringSet("last_shipper_refresh_order_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }

    int days = getOrderDisplayPeriod();
    Date date = new Date();
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setActualPickupDate(long time) {
    putLong("actual_pickup_date", time);
  }


  /**
   * When the stored value is zero or below, the current time is returned instead, so the caller
   * always gets an epoch-ms value to show or send.
   */
  public Long getActualPickupDate() {
    Long time = getLong("actual_pickup_date");
    if (time <= 0) {
      time = (new Date()).getTime();
    }
    return time;
  }

  public void setActualDeliveryDate(long time) {
    putLong("actual_delivery_date", time);
  }

  /**
   * Same fall back to now as getActualPickupDate, under its own key.
   */
  public Long getActualDeliveryDate() {
    Long time = getLong("actual_delivery_date");
    if (time <= 0) {
      time = (new Date()).getTime();
    }
    return time;
  }
  public void setHubActualPickupDate(long time) {
    putLong("hub_actual_pickup_date", time);
  }


  /**
   * Same fall back to now as getActualPickupDate, under the hub_ prefixed key, so hub and non-hub
   * dates are stored apart.
   */
  public Long getHubActualPickupDate() {
    Long time = getLong("hub_actual_pickup_date");
    if (time <= 0) {
      time = (new Date()).getTime();
    }
    return time;
  }

  public void setHubActualDeliveryDate(long time) {
    putLong("hub_actual_delivery_date", time);
  }

  /**
   * Same fall back to now as getHubActualPickupDate, for the delivery date.
   */
  public Long getHubActualDeliveryDate() {
    Long time = getLong("hub_actual_delivery_date");
    if (time <= 0) {
      time = (new Date()).getTime();
    }
    return time;
  }

  public void setLastShipperRefreshOrderTime(long time) {
    putStringSet("last_shipper_refresh_order_u", getCurrentUserId(), time);
  }

  /**
   * Same per-user lookup and display-period fallback as getLastConsigneeRefreshOrderTime, under
   * last_hca_refresh_order_u.
   */
  public Long getLastHcaRefreshOrderTime() {
    Long time = getLongByStringSet("last_hca_refresh_order_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }

    int days = getOrderDisplayPeriod();
    Date date = new Date();
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setLastHcaRefreshOrderTime(long time) {
    putStringSet("last_hca_refresh_order_u", getCurrentUserId(), time);
  }

  /**
   * Same pattern as the refresh getters, under last_hc_recalled_order_time_u.
   */
  public Long getLastHcRecalledOrderTime() {
    Long time = getLongByStringSet("last_hc_recalled_order_time_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }

    int days = getOrderDisplayPeriod();
    Date date = new Date();
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setLastHcRecalledOrderTime(long time) {
    putStringSet("last_hc_recalled_order_time_u", getCurrentUserId(), time);
  }

  /**
   * Same pattern as the refresh getters, under last_hcp_refresh_order_u.
   */
  public Long getLastHcpRefreshOrderTime() {
    Long time = getLongByStringSet("last_hcp_refresh_order_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }

    int days = getOrderDisplayPeriod();
    Date date = new Date();
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setLastHcpRefreshOrderTime(long time) {
    putStringSet("last_hcp_refresh_order_u", getCurrentUserId(), time);
  }

  /**
   * Same pattern as the refresh getters, under last_hsa_refresh_order_u.
   */
  public Long getLastHsaRefreshOrderTime() {
    Long time = getLongByStringSet("last_hsa_refresh_order_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }

    int days = getOrderDisplayPeriod();
    Date date = new Date();
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setLastHsaRefreshOrderTime(long time) {
    putStringSet("last_hsa_refresh_order_u", getCurrentUserId(), time);
  }

  /**
   * Same pattern as the refresh getters, under last_hs_recalled_order_time_u.
   */
  public Long getLastHsRecalledOrderTime() {
    Long time = getLongByStringSet("last_hs_recalled_order_time_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }

    int days = getOrderDisplayPeriod();
    Date date = new Date();
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setLastHsRecalledOrderTime(long time) {
    putStringSet("last_hs_recalled_order_time_u", getCurrentUserId(), time);
  }

  public void setLastHsdRefreshOrderTime(long time) {
    putStringSet("last_hsd_refresh_order_u", getCurrentUserId(), time);
  }

  /**
   * Same pattern as the refresh getters, under last_hsd_refresh_order_u.
   */
  public Long getLastHsdRefreshOrderTime() {
    Long time = getLongByStringSet("last_hsd_refresh_order_u", getCurrentUserId());
    if (time != null && time > 0) {
      return time;
    }
    int days = getOrderDisplayPeriod();
    Date date = new Date();
    time = date.getTime() - (86400000l * days);

    return time;
  }

  public void setOrderDisplayPeriod(int days) {
    putInteger("order_display_period", days);
  }

  /**
   * The 14-day default also feeds every refresh-time fallback above, and clearRefreshTimestamps
   * removes this key, which returns the period to 14.
   */
  public int getOrderDisplayPeriod() {
    return getInteger("order_display_period", 14);
  }

  /**
   * Stores a three-way state under a caller-chosen key: "show" or "hidden" once set, while
   * getVisibility gives "none" for a key never set, so an explicit choice can be told apart from
   * no choice.
   */
  public void setKeyVisibility(String key, boolean visible) {
    putString(key, visible? "show" : "hidden");
  }

  public String getVisibility(String key) {
    return getString(key, "none");
  }

  /**
   * Saves the new period and moves all eight per-list refresh times for the current user back to
   * now minus that many days; for example, 7 days gives now − 604,800,000 ms.
   */
  public void resetOrderDisplayPeriod(int days) {
    setOrderDisplayPeriod(days);
    // Computed once, so all eight lists get exactly the same start instant.
    Long newTimeStamp = (new Date()).getTime() - (days * 86400000l);
    setLastConsigneeRefreshOrderTime(newTimeStamp);
    setLastShipperRefreshOrderTime(newTimeStamp);
    setLastHcaRefreshOrderTime(newTimeStamp);
    setLastHcRecalledOrderTime(newTimeStamp);
    setLastHcpRefreshOrderTime(newTimeStamp);
    setLastHsaRefreshOrderTime(newTimeStamp);
    setLastHsRecalledOrderTime(newTimeStamp);
    setLastHsdRefreshOrderTime(newTimeStamp);

  }

  public void setAuthorizationLastUpdateTime(Long time) {
    putLong("authorization_last_update_time", time);
  }

  public Long getAuthorizationLastUpdateTime() {
    return getLong("authorization_last_update_time");
  }

  /**
   * Builds a BDLocation from the stored coordinates and returns null if either one is -1, the
   * value getLocationLat and getLocationLon return when nothing was saved.
   */
  public BDLocation getLocation() {
    BDLocation bdLocation = new BDLocation();
    bdLocation.setLatitude(getLocationLat());
    bdLocation.setLongitude(getLocationLon());
    if (bdLocation.getLongitude() == -1 || bdLocation.getLatitude() == -1) {
      return null;
    }
    return bdLocation;
  }

  public double getLocationLon() {
    return getDouble("LOCATION_LON", -1.0);
  }

  public double getLocationLat() {
    return getDouble("LOCATION_LAT", -1.0);
  }

  public void setLocationLon(double val) {
    putDouble("LOCATION_LON", val);
  }

  public void setLocationLat(double val) {
    putDouble("LOCATION_LAT", val);
  }

  public void setServerHost(String serverHost) {
    putString("server_host", serverHost);
  }

  /**
   * Falls back to HubApi.serverHost when no host has been stored.
   */
  public String getServerHost() {
    return getString("server_host", HubApi.serverHost);
  }

  public void setCurrentUserName(String userName) {
    putString("current_user_name", userName);
  }

  public String getCurrentUserName() {
    return getString("current_user_name");
  }

  public void setCurrentOwnerCompanyId(Long ownerCompanyId) {
    putLong("current_owner_company_id", ownerCompanyId);
  }

  public Long getCurrentOwnerCompanyId() {
    return getLong("current_owner_company_id");
  }

  public void setCurrentUserType(String currentUserType) {
    putString("current_user_type", currentUserType);
  }

  public String getCurrentUserType() {
    return getString("current_user_type");
  }

  public void setCurrentUserId(String userId) {
    putString("current_user_id", userId);
  }

  public String getCurrentUserId() {
    return getString("current_user_id");
  }

  public void setCurrentMode(String mode) {
    putString("current_mode", mode);
  }

  /**
   * Defaults to the name of TokenOwnerRole.Consignee, so a fresh install reads as consignee mode.
   */
  public String getCurrentMode() {
    return getString("current_mode", TokenOwnerRole.Consignee.name());
  }

  /**
   * valueOf throws IllegalArgumentException if the stored mode string is not the exact name of a
   * TokenOwnerRole constant.
   */
  public TokenOwnerRole getCurrentTokenOwnerRole() {
    return TokenOwnerRole.valueOf(getCurrentMode());
  }

  public TokenOwnerRole getRole() {
    return getCurrentTokenOwnerRole();
  }

  /**
   * The relation id is the current user id, read from the same key.
   */
  public String getRelationId() {
    return getCurrentUserId();
  }


  public void setCanSplit(boolean canSplit) {
    putBoolean("CanSplit", canSplit);
  }

  /**
   * Copies a relation into the current_* keys and derives the mode from its type: a LOCATION
   * relation becomes HubShipper, any other type Consignee. The refresh-time methods pass
   * getCurrentUserId(), so calling this changes which id they read and write under.
   */
  public void setRelationDetails(RelationDetails relationDetails) {
    setCurrentUserName(relationDetails.getName());
    setCurrentOwnerCompanyId(relationDetails.ownerCompanyId);
    setCurrentUserId(relationDetails.getId());
    setCurrentUserType(relationDetails.type.name());
    if (relationDetails.type == RelationType.LOCATION) {
      setCurrentMode(TokenOwnerRole.HubShipper.name());
    } else {
      setCurrentMode(TokenOwnerRole.Consignee.name());
    }
    setCanSplit(relationDetails.canSplitByQuantity);
  }

  /**
   * Rebuilds a RelationDetails from stored keys, or returns null when the stored type or mode is
   * empty; since getCurrentMode has a default, an unset type is enough to give null. The role
   * comes from the stored mode, not from the type, and deviceTokenId, userId and
   * canSplitByQuantity come from keys this class sets separately.
   */
  public RelationDetails getRelationDetails() {
    RelationDetails relationDetails = new RelationDetails();
    String currentId = getCurrentUserId();
    String currentName = getCurrentUserName() ;
    Long ownerCompanyId = getCurrentOwnerCompanyId() ;
    String currentType = getCurrentUserType() ;
    String currentMode = getCurrentMode() ;
    if (!TextUtils.isEmpty(currentType) && !TextUtils.isEmpty(currentMode)) {
      // Throws IllegalArgumentException if the stored type name does not match a RelationType
      // constant.
      relationDetails.type = RelationType.valueOf(currentType);
      relationDetails.setName(currentName);
      relationDetails.setId(currentId);
      relationDetails.ownerCompanyId = ownerCompanyId;
      relationDetails.role = TokenOwnerRole.valueOf(currentMode);
      relationDetails.deviceTokenId = getDeviceToken();
      relationDetails.userId = getUserId();
      relationDetails.canSplitByQuantity = isCanSplit();
      return relationDetails;
    } else {
      return null;
    }
  }

  public void setVisibleItemNumber(int number) {
    putInteger("visible_item_number", number);
  }

  /**
   * Three items unless another number was stored.
   */
  public int getVisibleItemNumber() {
    return getInteger("visible_item_number", 3);
  }
  /**
   * Grouping choices are stored as GroupingType ordinals, so reordering that enum would change
   * what stored values mean; each getter below has its own default, e.g. allocated falls back to
   * SHIP_TO and dispatched to TRUCK_AND_DRIVER.
   */
  public void setGroupingPicked(int value) {
    putInteger("GROUPING_PICKED", value);
  }
  public void setGroupingAllocated(int value) {
    putInteger("GROUPING_ALLOCATED", value);
  }
  public void setGroupingDispatched(int value) {
    putInteger("GROUPING_DISPATCHED", value);
  }
  /**
   * 0 is a raw ordinal, the first GroupingType constant, where the other grouping defaults name a
   * constant.
   */
  public int getGroupingPicked() {
    return getInteger("GROUPING_PICKED", 0);
  }
  public int getGroupingAllocated() {
    return getInteger("GROUPING_ALLOCATED", GroupingType.SHIP_TO.ordinal());
  }
  public int getGroupingDispatched() {
    return getInteger("GROUPING_DISPATCHED", GroupingType.TRUCK_AND_DRIVER.ordinal());
  }
  public void setGroupingHcPicked(int value) {
    putInteger("GROUPING_HC_PICKED", value);
  }
  public void setGroupingHcAllocated(int value) {
    putInteger("GROUPING_HC_ALLOCATED", value);
  }
  public int getGroupingHcAllocated() {
    return getInteger("GROUPING_HC_ALLOCATED", GroupingType.SHIP_FROM.ordinal());
  }
  public int getGroupingHcPicked() {
    return getInteger("GROUPING_HC_PICKED", GroupingType.TRUCK_AND_DRIVER.ordinal());
  }
  public void setGroupingCAllocated(int value) {
    putInteger("GROUPING_C_ALLOCATED", value);
  }
  public int getGroupingCAllocated() {
    return getInteger("GROUPING_C_ALLOCATED", GroupingType.TRUCK_AND_DRIVER.ordinal());
  }
  public void setGroupingSAllocated(int value) {
    putInteger("GROUPING_S_ALLOCATED", value);
  }
  public int getGroupingSAllocated() {
    return getInteger("GROUPING_S_ALLOCATED", GroupingType.TRUCK_AND_DRIVER.ordinal());
  }

  public void setChatNotifyFlag(boolean chatNotifyFlag) {
    putBoolean("CHAT_NOTIFY_FLAG", chatNotifyFlag);
  }

  /**
   * Notifications count as on until false is stored.
   */
  public boolean isChatNotifyFlag() {
    return getBoolean("CHAT_NOTIFY_FLAG", true);
  }
  public void setTestAccount(boolean testAccount) {
    putBoolean("is_test_account", testAccount);
  }

  public boolean isTestAccount() {
    return getBoolean("is_test_account", false);
  }

  public void setRegisterDays(Long registerDays) {
    putLong("registerDays", registerDays);
  }

  public Long getRegisterDays() {
    // 0 when no value was stored.
    return getLong("registerDays", 0l);
  }

  public void setSurvey(String survey) {
    this.putString("SURVEY", survey);
  }

  public String getSurvey() {
    return this.getString("SURVEY");
  }

  public void setFirstGuide(boolean isFirstLogin) {
    putBoolean("FIRST_GUIDE", isFirstLogin);
  }

  public boolean isFirstGuide() {
    return getBoolean("FIRST_GUIDE", true);
  }

  public void setSettingHubShipper(String setting) {
    putString("SETTING_HUB_SHIPPER", setting);
  }

  public String getSettingHubShipper() {
    return getString("SETTING_HUB_SHIPPER");
  }

  public void setSettingHubConsignee(String setting) {
    putString("SETTING_HUB_CONSIGNEE", setting);
  }

  public String getSettingHubConsignee() {
    return getString("SETTING_HUB_CONSIGNEE");
  }

  public void setSettingXttShipper(String setting) {
    putString("SETTING_XTT_SHIPPER", setting);
  }

  public String getSettingXttShipper() {
    return getString("SETTING_XTT_SHIPPER");
  }

  public void setSettingXttConsignee(String setting) {
    putString("SETTING_XTT_CONSIGNEE", setting);
  }

  public String getSettingXttConsignee() {
    return getString("SETTING_XTT_CONSIGNEE");
  }

  /**
   * Resets grouping choices, per-list refresh times, the display period and the ERP-number flag
   * together, and leaves the login, relation and server keys as they are.
   */
  public void clearOrderDisplayState() {

    clearGroupingSettings();
    clearRefreshTimestamps();
    clearShowErpNum();
  }

  /**
   * Removes five grouping keys; GROUPING_C_ALLOCATED and GROUPING_S_ALLOCATED are not in this list
   * and keep their values.
   */
  private void clearGroupingSettings(){
    remove("GROUPING_ALLOCATED");
    remove("GROUPING_DISPATCHED");
    remove("GROUPING_HC_ALLOCATED");
    remove("GROUPING_HC_PICKED");
    remove("GROUPING_PICKED");
  }

  /**
   * Removes the eight refresh-time keys by their base names, plus the display period, so
   * getOrderDisplayPeriod falls back to 14 days.
   */
  public void clearRefreshTimestamps(){
    remove("last_hca_refresh_order_u");
    remove("last_hcp_refresh_order_u");
    remove("last_hc_recalled_order_time_u");
    remove("last_hsa_refresh_order_u");
    remove("last_hsd_refresh_order_u");
    remove("last_hs_recalled_order_time_u");
    remove("last_consignee_refresh_order_u");
    remove("last_shipper_refresh_order_u");
    remove("order_display_period");
  }

  /**
   * True until false is stored.
   */
  public boolean isPrePickupRoute() {
    return getBoolean("IS_PRE_PICKUP_ROUTE", true);
  }

  public void setPrePickupRoute(boolean isPrePickupRoute) {
    putBoolean("IS_PRE_PICKUP_ROUTE", isPrePickupRoute);
  }

  public void setLastUploadLogTime(long time) {

    putLong("last_upload_log_time", time);
  }

  public long getLastUploadLogTime() {

    // 0 means no upload time has been recorded.
    return getLong("last_upload_log_time", 0L);
  }

  public void setHasMoreOrders(boolean hasMoreOrders) {
    putBoolean("has_more_orders", hasMoreOrders);
  }

  public boolean isHasMoreOrders() {
    return getBoolean("has_more_orders", false);
  }

  public void setLastUpdateSearchTime(long time) {
    putLong("last_update_search_time", time);
  }

  public long getLastUpdateSearchTime() {
    return getLong("last_update_search_time", 0L);
  }

  public void setDefaultCorpRect(String rect){
    putString("DEFAULT_CORP_RECT", rect);
  }

  public String getDefaultCorpRect(){
    return getString("DEFAULT_CORP_RECT");
  }

  /**
   * When the last batch delivery, batch handshake delivery, batch dispatch and batch handshake
   * dispatch were sent (epoch ms); 0 when no cooldown is pending. The batch screens lock their
   * buttons for a while after each.
   */
  public void putLastBDeliveryTime(long time) {
    putLong("last_batch_delivery_time", time);
  }

  public long getLastBDeliveryTime() {
    return getLong("last_batch_delivery_time", 0L);
  }

  public void putLastBHsDeliveryTime(long time) {
    putLong("last_batch_hs_delivery_time", time);
  }

  public long getLastBHsDeliveryTime() {
    return getLong("last_batch_hs_delivery_time", 0L);
  }

  public void putLastBDispatchTime(long time) {
    putLong("last_batch_dispatch_time", time);
  }

  public long getLastBDispatchTime() {
    return getLong("last_batch_dispatch_time", 0L);
  }

  public void putLastBHsDispatchTime(long time) {
    putLong("last_batch_hs_dispatch_time", time);
  }

  public long getLastBHsDispatchTime() {
    return getLong("last_batch_hs_dispatch_time", 0L);
  }
}
