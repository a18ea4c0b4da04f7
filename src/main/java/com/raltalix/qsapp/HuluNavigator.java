package com.raltalix.qsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class HuluNavigator {
    /**
     * Every builder uses this constant except buildInviteLoginIntent, which writes the same "hulu"
     * literal, so changing the scheme means changing that literal too.
     */
    public static final String SCHEME = "hulu";

    /**
     * Extra keys written by buildHomeIntent and buildWebIntent; whatever reads those intents must
     * use the same strings.
     */
    public static final String PARAM_KEY_TAB_ID = "tab_id";
    public static final String PARAM_KEY_UPDATE_FRIEND = "update_friend";
    public static final String PARAM_KEY_NEW_USER = "new_user";
    public static final String PARAM_KEY_URL = "url";
    public static final String PARAM_KEY_ID = "id";


    // A negative request code starts the activity without waiting for a result;
    // results can only be requested from an Activity context.
    private static void launchIntent(Context context, Intent intent, int requestCode) {
        // Restricting the implicit intent to this package means another installed app that
        // declares the same scheme is never matched.
        intent.setPackage(context.getPackageName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as the application or a service, otherwise it throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Example: navToFCDetail passes -1 and takes this branch; navToWallet with requestCode 0
        // from an Activity gets a result back, but from an application context neither branch runs
        // and nothing is launched.
        if (requestCode < 0) {
            context.startActivity(intent);
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The result goes to the fragment's onActivityResult rather than the host activity's. The
     * context here is used only for its package name, and no NEW_TASK flag is needed because the
     * fragment starts through its host activity.
     */
    private static void launchFragmentIntent(Context context, @NonNull Fragment fragment, Intent intent, int requestCode) {
        intent.setPackage(context.getPackageName());
        if (requestCode < 0) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }


    /**
     * A null bundle leaves the intent without extras. A non-null bundle's entries are merged into
     * the intent's extras, so later putExtra calls, as in buildHomeIntent, add to the same set.
     */
    public static Intent buildIntent(Uri uri, @Nullable Bundle bundle) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }


    /**
     * Opens the setWalletPwd authority and passes the request code through, so a result is only
     * returned for an Activity context with a non-negative code.
     */
    public static void navToWallet(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildSetWalletPwdIntent(bundle), requestCode);
    }

    private static Intent buildSetWalletPwdIntent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("setWalletPwd");
        return buildIntent(builder.build(), bundle);
    }

    /**
     * The request code is fixed at -1, so this screen is always started without waiting for a
     * result.
     */
    public static void navToFCDetail(Context context, Bundle bundle) {
        launchIntent(context, buildFcDetailIntent(bundle), -1);
    }

    private static Intent buildFcDetailIntent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("fcDetail");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToFcMsg(Context context, Bundle bundle) {
        launchIntent(context, buildFcMsgIntent(bundle), -1);
    }

    private static Intent buildFcMsgIntent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("fcMsg");
        return buildIntent(builder.build(), bundle);
    }

    /**
     * Opens sendRed; the result rules are the same as for navToWallet.
     */
    public static void navToSendRed(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildSendRedIntent(bundle), requestCode);
    }

    private static Intent buildSendRedIntent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("sendRed");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToOpenRed(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildOpenRedIntent(bundle), requestCode);
    }

    private static Intent buildOpenRedIntent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("openRed");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToContact(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildContact(bundle), requestCode);
    }

    public static Intent buildContact(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("contact");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToSetVideoReceiver(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildSetReceiver(bundle), requestCode);
    }

    public static Intent buildSetReceiver(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("setReceiver");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToSendVideo(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildSendVideoIntent(bundle), requestCode);
    }

    /**
     * This overload takes the fragment path, so the result is delivered to the given fragment even
     * when the context is its activity.
     */
    public static void navToSendVideo(Context context, @NonNull Fragment fragment, Bundle bundle, int requestCode) {
        launchFragmentIntent(context, fragment, buildSendVideoIntent(bundle), requestCode);
    }


    private static Intent buildSendVideoIntent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("sendVideo");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToRecordVideo(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildRecordVideo2Intent(bundle), requestCode);
    }

    /**
     * The authority is "recordVideo2", which is the string that decides the destination, whatever
     * the method names say.
     */
    private static Intent buildRecordVideo2Intent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("recordVideo2");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToPlayVideo(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildPlayVideoIntent(bundle), requestCode);
    }

    private static Intent buildPlayVideoIntent(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("playVideo");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToChat(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildChat(bundle), requestCode);
    }

    public static Intent buildChat(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("chat");
        return buildIntent(builder.build(), bundle);
    }


    public static void navToPhoto(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildSeePhotos(bundle), requestCode);
    }

    public static Intent buildSeePhotos(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("seePhoto");
        return buildIntent(builder.build(), bundle);
    }


    public static void navToChatVideo(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildChatVideo(bundle), requestCode);
    }

    public static Intent buildChatVideo(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("chatVideo");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToInviteFriend(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildInviteFriend(bundle), requestCode);
    }

    public static Intent buildInviteFriend(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("inviteFriend");
        return buildIntent(builder.build(), bundle);
    }

    public static void navToAddGroupMember(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildAddMember(bundle), requestCode);
    }

    public static Intent buildAddMember(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("addMember");
        return buildIntent(builder.build(), bundle);
    }

    /**
     * Opens the deleteMember authority; the builder's spelling does not affect the URI.
     */
    public static void navToDeleteGroupMember(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildDelteMember(bundle), requestCode);
    }

    public static Intent buildDelteMember(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("deleteMember");
        return buildIntent(builder.build(), bundle);
    }

    /**
     * The authority is all lowercase, unlike most others here, and must match the receiving
     * declaration character for character.
     */
    public static void navtoFcRecommendVideoDetails(Context context, Bundle bundle) {
        launchIntent(context, buildFcRecommendDetails(bundle), -1);
    }

    public static Intent buildFcRecommendDetails(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("fcrecommenddetails");
        return buildIntent(builder.build(), bundle);
    }




    /**
     * setFlags replaces any existing flags with NEW_TASK alone, and it is set even from an
     * Activity. This method can never request a result.
     */
    public static void navToInviteLogin(Context context, Bundle bundle){
        Intent intent  = buildInviteLoginIntent(bundle);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static Intent buildInviteLoginIntent(Bundle bundle){
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("hulu").authority("inviteLogin");
        return buildIntent(builder.build(), bundle);
    }


    public static void navToRedInfo(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildRedInfo(bundle), requestCode);
    }

    public static Intent buildRedInfo(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("redInfo");
        return buildIntent(builder.build(), bundle);
    }


    /**
     * NEW_TASK together with CLEAR_TASK empties the existing task, so the login screen becomes its
     * root and Back cannot return to earlier screens. navToSetUsername and navToSetUsersex do the
     * same.
     */
    public static void navToLogin(Context context) {
        Intent intent = buildAccountIntent();
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void navToSetUsername(Context context) {
        Intent intent = buildSetUsernameIntent();
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void navToSetUsersex(Context context) {
        Intent intent = buildSetUsersexIntent();
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * These no-argument builders pass a null bundle, so the intents they return carry no extras.
     */
    public static Intent buildAccountIntent() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("account");
        return buildIntent(builder.build(), null);
    }

    public static Intent buildSetUsernameIntent() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("setUsername");
        return buildIntent(builder.build(), null);
    }

    public static Intent buildSetUsersexIntent() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("setUsersex");
        return buildIntent(builder.build(), null);
    }

    /**
     * Any URI is accepted, but setPackage still limits resolution to this app. No request code is
     * taken, so a result is never requested.
     */
    public static void navToUri(Context context, Uri uri, Bundle bundle) {
        Intent intent = buildIntent(uri, bundle);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void navToHome(Context context, String tabId, boolean updateFriend, boolean newUser) {
        launchIntent(context, buildHomeIntent(tabId, updateFriend, newUser), -1);
    }

    public static Intent buildHomeIntent(String tabId, boolean updateFriend, boolean newUser) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("home");
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(tabId)) {
            bundle.putString(PARAM_KEY_TAB_ID, tabId);
        }
        Intent intent = HuluNavigator.buildIntent(builder.build(), bundle);
        intent.putExtra(PARAM_KEY_UPDATE_FRIEND, updateFriend);
        intent.putExtra(PARAM_KEY_NEW_USER, newUser);
        // CLEAR_TOP finishes any activities above an existing home instance in the task. Because
        // addFlags is used here and in launchIntent, a later NEW_TASK is combined with this flag
        // rather than replacing it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    public static Intent buildWebIntent(String uri) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("web");
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_KEY_URL, uri);
        return HuluNavigator.buildIntent(builder.build(), bundle);
    }

    /**
     * Opens the userProfile authority; a result is returned only for an Activity context with a
     * non-negative request code.
     */
    public static void navToUserProfile(Context context, Bundle bundle, int requestCode) {
        launchIntent(context, buildUserProfile(bundle), requestCode);
    }

    public static Intent buildUserProfile(Bundle bundle) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HuluNavigator.SCHEME).authority("userProfile");
        return buildIntent(builder.build(), bundle);
    }


}
