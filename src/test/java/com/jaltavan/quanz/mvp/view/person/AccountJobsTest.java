/*
 * Covers the account screens reached from the me tab: phone binding and change, security, invite
 * code, real name, feedback, profile, share and version check. Each test signs in as the demo
 * account and drives an activity built by Robolectric or opened from HomeActivity. Results are
 * checked in three places: the UI (texts, toasts, dialogs, and activities reached through
 * Steps.next), the app's DataManger state, and the server, where session() reloads the account by
 * token. Verification codes are read from the activity's getPhomeYzm field. Some tests replace the
 * backend, or use native graphics for real bitmaps and QR decoding.
 */
package com.jaltavan.quanz.mvp.view.person;

import static com.jaltavan.quanz.Steps.dialogWith;
import static com.jaltavan.quanz.Steps.next;
import static com.jaltavan.quanz.Steps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.Steps;
import com.jaltavan.quanz.mvp.bean.msg.DataManger;
import com.jaltavan.quanz.stubs.backend.Api;

import com.jaltavan.quanz.mvp.view.Area.QRCodeDownDialog;
import com.jaltavan.quanz.mvp.view.Area.VersionUpdateDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The account jobs of the "me" tab: phone binding and change, account security, invite code, feedback, profile. */
public class AccountJobsTest extends JobTest {

    /**
     * A fresh server view of the demo account, used after an action to confirm it was stored and
     * not only shown.
     */
    private JsonObject session() throws Exception {
        return api("/api/account/loginByToken", Host.DEMO_TOKEN).getAsJsonObject("body");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bindPhoneSendsTheCodeAndBindsTheNumber() throws Exception {
        Host.signIn();
        PersonInfoBindPhoneActivity bind = Robolectric.buildActivity(PersonInfoBindPhoneActivity.class,
                new Intent().putExtra("isBind", false).putExtra("phonenum", "")).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900000001");
        bind.findViewById(R.id.tv_yzm).performClick();
        // The bind button turns enabled after the code request answers; the code field is then
        // filled from getPhomeYzm.
        assertTrue(Host.runUntil(5000, () -> bind.findViewById(R.id.tv_bindphone).isEnabled()));
        // The code the SMS would carry (the server hands it to the app as well).
        ((EditText) bind.findViewById(R.id.et_yzm)).setText(bind.getPhomeYzm);
        bind.findViewById(R.id.tv_bindphone).performClick();
        Activity suc = next(bind);
        assertTrue(suc instanceof PersonInfoBindPhoneSucActivity);
        assertTrue(Host.texts(suc.getWindow().getDecorView()).contains("绑定成功"));
        assertTrue(text(suc, R.id.tv_suc_phone).contains("13900000001"));
        // Both the app's cached login and the server record must carry the new number.
        assertEquals("13900000001", DataManger.getInstance().getLoginThird().getBindPhone());
        assertEquals("13900000001", session().get("bindPhone").getAsString());
    }

    @Test
    public void bindPhoneRefusesBadNumbersAndWrongCodes() throws Exception {
        Host.signIn();
        PersonInfoBindPhoneActivity bind = Robolectric.setupActivity(PersonInfoBindPhoneActivity.class);
        EditText phone = bind.findViewById(R.id.et_phone);
        // Five digits fail the phone check before any request, so the error text can be read right
        // after the click.
        phone.setText("12345");
        bind.findViewById(R.id.tv_yzm).performClick();
        assertEquals("请输入有效的手机号码！", text(bind, R.id.tv_errmsg));
        phone.setText("13900000001");
        Host.runUntil(100, () -> true);
        bind.findViewById(R.id.tv_yzm).performClick();
        assertTrue(Host.runUntil(5000, () -> bind.findViewById(R.id.tv_bindphone).isEnabled()));
        String code = bind.getPhomeYzm;
        ((EditText) bind.findViewById(R.id.et_yzm)).setText(code.charAt(0) == '9' ? "000000" : "999999");
        bind.findViewById(R.id.tv_bindphone).performClick();
        assertEquals("手机号或验证码错误", text(bind, R.id.tv_errmsg));
        // The server still holds the demo account's original number, so the refused attempt
        // changed nothing.
        assertEquals("13800000000", session().get("bindPhone").getAsString());
    }

    @Test
    public void changePhoneChecksTheOldNumbersCodeThenOpensBinding() throws Exception {
        Host.signIn();
        PersonInfoUnBindPhoneActivity unbind = Robolectric.buildActivity(PersonInfoUnBindPhoneActivity.class,
                new Intent().putExtra("isBind", true).putExtra("phonenum", "13800000000")).setup().get();
        // The bound number is masked down to its first three and last four digits.
        assertEquals("您当前绑定的手机号为138****0000", text(unbind, R.id.txt_unbindphone_des));
        unbind.findViewById(R.id.tv_unyzm).performClick();
        assertEquals("验证码已发送至手机138****0000", toast());
        // A six-character getPhomeYzm marks the code as received.
        assertTrue(Host.runUntil(5000, () -> unbind.getPhomeYzm.length() == 6));
        ((EditText) unbind.findViewById(R.id.et_unyzm)).setText("1");
        unbind.findViewById(R.id.tv_unbindphone).performClick();
        assertEquals("验证码错误", toast());
        ((EditText) unbind.findViewById(R.id.et_unyzm)).setText(unbind.getPhomeYzm);
        unbind.findViewById(R.id.tv_unbindphone).performClick();
        Activity bind = next(unbind);
        assertTrue(bind instanceof PersonInfoBindPhoneActivity);
        assertEquals("验证成功", text(bind, R.id.txt_bindphone_des));
        // On success the old-number screen finishes as the binding screen opens with its verified
        // message.
        assertTrue(unbind.isFinishing());
    }

    @Test
    public void accountSecurityOffersChangeForABoundPhone() throws Exception {
        Host.signIn();
        PersonInfoZhyaqActivity security = Robolectric.setupActivity(PersonInfoZhyaqActivity.class);
        // The label reads 修改 for the demo account, which has 13800000000 bound, and tapping it
        // leads to the old-number check.
        assertEquals("修改", text(security, R.id.tv_addphone));
        security.findViewById(R.id.tv_addphone).performClick();
        Activity unbind = next(security);
        assertTrue(unbind instanceof PersonInfoUnBindPhoneActivity);
        assertEquals("您当前绑定的手机号为138****0000", text(unbind, R.id.txt_unbindphone_des));
    }

    @Test
    public void inviteCodeIsBoundFromTheMeTabAndTheDialogThenCloses() throws Exception {
        // A second user supplies a real invite code for the demo account to bind.
        Api.User inviter = backend.api().addUser("13900000002", "邀请人乙");
        Activity home = Host.signIn();
        home.findViewById(R.id.icon_me_layout).performClick();
        // A 200 ms pause (the condition never holds) lets the me tab appear before its row is
        // clicked.
        Host.runUntil(200, () -> false);
        home.findViewById(R.id.rl_bdyqm).performClick();
        // Polls until a dialog holding the bind button is found, then uses that dialog for the
        // rest of the test.
        assertTrue(Host.runUntil(5000, () -> dialogWith(R.id.tv_bindyqm) != null));
        Dialog dialog = dialogWith(R.id.tv_bindyqm);
        assertEquals("绑定", ((TextView) dialog.findViewById(R.id.tv_bindyqm)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_bdyzm)).setText(inviter.inviteCode);
        dialog.findViewById(R.id.tv_bindyqm).performClick();
        TextView person = dialog.findViewById(R.id.tv_yqperson);
        // The inviter line fills in once the server answers; it must then hold the inviter's name
        // and code on two lines.
        assertTrue(Host.runUntil(5000, () -> person.getText().length() > 0));
        assertEquals("邀请人：邀请人乙\n邀请码：" + inviter.inviteCode, person.getText().toString());
        // In the bound state the button only closes the dialog.
        dialog.findViewById(R.id.tv_bindyqm).performClick();
        assertFalse(dialog.isShowing());
        // The server side confirms the binding by naming the inviter.
        assertEquals("邀请人乙", api("/api/user/getUserBindInviteCode", Host.DEMO_TOKEN)
                .getAsJsonObject("body").get("inviterName").getAsString());
    }

    /** A result coming back to the me tab while it holds no login data (as after the app's process was restarted), which the tab shows with its layout defaults. */
    @Test
    public void meTabTakesAResultWithoutLoginData() throws Exception {
        Activity home = Host.signIn();
        home.findViewById(R.id.icon_me_layout).performClick();
        Host.runUntil(200, () -> false);
        home.findViewById(R.id.person_info1).performClick();
        // The profile screen is started for result; its intent is kept so a result can be
        // delivered back to the home activity.
        Intent profile = shadowOf(home).getNextStartedActivityForResult().intent;
        // DataManger's login is cleared before the cancelled result arrives; the nickname field
        // must still read 演示用户 afterwards.
        DataManger.getInstance().setLoginThird(null);
        shadowOf(home).receiveResult(profile, Activity.RESULT_CANCELED, null);
        assertEquals("演示用户", text(home, R.id.tv_nickname));
    }

    @Test
    public void realNameRowOpensTheIdentityScreenWhichStoresNameAndNumber() throws Exception {
        Activity home = Host.signIn();
        home.findViewById(R.id.icon_me_layout).performClick();
        Host.runUntil(200, () -> false);
        home.findViewById(R.id.rl_smrz).performClick();
        Activity identity = next(home);
        assertTrue(identity instanceof PersonInfoYzsfxxActivity);
        ((EditText) identity.findViewById(R.id.et_xingming)).setText("张三");
        ((EditText) identity.findViewById(R.id.et_sfzh)).setText("11010519491231002X");
        identity.findViewById(R.id.tv_tijiao).performClick();
        // A 1.2 s pause before the confirmation dialog is looked up, so it has time to show.
        Host.runUntil(1200, () -> false);
        // Confirming the dialog submits the data; the identity screen then finishes, which the
        // next wait detects.
        dialogWith(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        assertTrue(Host.runUntil(5000, identity::isFinishing));
        // The stored real name and ID number are read back from the server through
        // getCarhOprtInfo.
        JsonObject stored = api("/api/money/getCarhOprtInfo", Host.DEMO_TOKEN).getAsJsonObject("body");
        assertEquals("张三", stored.get("realName").getAsString());
        assertEquals("11010519491231002X", stored.get("idCard").getAsString());
    }

    @Test
    public void feedbackIsSentAndTheFieldCleared() throws Exception {
        Host.signIn();
        PersonInfoYjfkActivity feedback = Robolectric.setupActivity(PersonInfoYjfkActivity.class);
        TextView send = feedback.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next);
        // An empty field is refused with a toast before anything is sent.
        send.performClick();
        assertEquals("请输入意见反馈", toast());
        EditText field = feedback.findViewById(R.id.et_tsjy);
        field.setText("希望增加夜间模式");
        send.performClick();
        // The field being cleared marks the server's answer; the thanks toast follows it.
        assertTrue(Host.runUntil(5000, () -> field.getText().length() == 0));
        assertEquals("感谢您的反馈", toast());
    }

    /**
     * Native graphics mode gives real Bitmap pixels and PNG encoding, so the picked file is a
     * decodable image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileEditUploadsTheAvatarAndSavesTheNickname() throws Exception {
        Activity home = Host.signIn();
        home.findViewById(R.id.icon_me_layout).performClick();
        Host.runUntil(200, () -> false);
        home.findViewById(R.id.person_info1).performClick();
        PersonInfoZiLiaoActivity profile = (PersonInfoZiLiaoActivity) next(home);
        assertEquals("演示用户", text(profile, R.id.tv_nickname));
        profile.findViewById(R.id.iv_head).performClick();
        // Tapping the avatar starts the picker for result; the answer is fed back with a file URI
        // to a 64×48 blue PNG written to the cache directory.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The user picks a picture in the system picker.
        File png = new File(profile.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // headPic1 holds the uploaded address; once it contains /upload/, the upload has finished.
        assertTrue(Host.runUntil(5000, () -> profile.headPic1.contains("/upload/")));
        EditText nick = profile.findViewById(R.id.tv_nickname);
        // The old nickname is cleared and the new one appended, editing the field's text as typing
        // would.
        nick.getText().clear();
        nick.append("新昵称");
        // A finger on 保存: it reaches the button only when nothing (such as an action bar) lies over it.
        View save = profile.findViewById(R.id.include_title_bar).findViewById(R.id.tv_title_next);
        Steps.fingerTap(profile, save);
        assertTrue(Host.runUntil(5000, profile::isFinishing));
        // 11 is the result code the profile screen sets when it finishes after a save.
        assertEquals(11, shadowOf(profile).getResultCode());
        JsonObject session = session();
        assertEquals("新昵称", session.get("nickName").getAsString());
        // The server's headPic must equal the screen's headPic field, the avatar address that was
        // saved.
        assertEquals(profile.headPic, session.get("headPic").getAsString());
        assertEquals("新昵称", DataManger.getInstance().getLoginThird().getNickName());
    }

    /** The user picks a new avatar and leaves the profile before the upload answers: the answer shows nothing on the closed screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leavingTheProfileWhileTheAvatarUploadsIsHarmless() throws Exception {
        Host.signIn();
        ActivityController<PersonInfoZiLiaoActivity> screen = Robolectric.buildActivity(PersonInfoZiLiaoActivity.class).setup();
        PersonInfoZiLiaoActivity profile = screen.get();
        profile.findViewById(R.id.iv_head).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File png = new File(profile.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Back is tapped right after the pick, while the avatar upload is still under way.
        profile.findViewById(R.id.include_title_bar).findViewById(R.id.iv_title_back).performClick();
        // The controller takes the screen through pause, stop and destroy, so the upload answers
        // to a destroyed activity.
        screen.pause().stop().destroy();
        // The upload still completes and fills headPic1; the 500 ms after it lets any further work
        // run, so a failure there would surface in this test.
        assertTrue(Host.runUntil(5000, () -> profile.headPic1.contains("/upload/")));
        Host.runUntil(500, () -> false);
    }

    @Test
    public void nicknameRefusesAnInsertedEmoji() throws Exception {
        Host.signIn();
        PersonInfoZiLiaoActivity profile = Robolectric.setupActivity(PersonInfoZiLiaoActivity.class);
        EditText nick = profile.findViewById(R.id.tv_nickname);
        // A surrogate pair making one emoji. It is refused with a toast and the text stays as it
        // was, while the plain letters appended next are kept.
        nick.append("\uD83D\uDE00");
        assertEquals("暂不支持表情", toast());
        assertEquals("演示用户", nick.getText().toString());
        nick.append("ab");
        assertEquals("演示用户ab", nick.getText().toString());
    }

    @Test
    public void nicknameTakesASelectionReplacedByShorterText() throws Exception {
        Host.signIn();
        PersonInfoZiLiaoActivity profile = Robolectric.setupActivity(PersonInfoZiLiaoActivity.class);
        EditText nick = profile.findViewById(R.id.tv_nickname);
        // The user selects the whole nickname and pastes a shorter one over it.
        nick.setSelection(0, nick.length());
        // Replacing the whole selected range with two characters leaves the selection ending past
        // the new text; the field must then hold just ab.
        nick.getText().replace(0, nick.length(), "ab");
        assertEquals("ab", nick.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsTheDownloadPageToAWeChatChatOrMomentsAndShowsTheQrCode() throws Exception {
        Host.signIn();
        // downUrl is static, so it is cleared first; the wait below then shows that this screen
        // fetched it.
        PersonInfoShareActivity.downUrl = null;
        PersonInfoShareActivity share = Robolectric.setupActivity(PersonInfoShareActivity.class);
        assertTrue(Host.runUntil(5000, () -> PersonInfoShareActivity.downUrl != null));
        // The list that the two share taps are expected to add one request each to, in tap order.
        List<BaseReq> weChat = Steps.weChatRequests();
        share.findViewById(R.id.rl_share_friend).performClick();
        assertTrue(Host.runUntil(5000, () -> weChat.size() == 1));
        share.findViewById(R.id.rl_share_circle).performClick();
        assertTrue(Host.runUntil(5000, () -> weChat.size() == 2));
        SendMessageToWX.Req chat = (SendMessageToWX.Req) weChat.get(0), moments = (SendMessageToWX.Req) weChat.get(1);
        // The friend row sends to a chat session and the circle row to moments (the timeline
        // scene).
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("圈子", chat.message.title);
        assertEquals("http://wx.circles.example/download.html", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        share.findViewById(R.id.rl_mdqerwm).performClick();
        assertTrue(Host.runUntil(2000, () -> ShadowDialog.getLatestDialog() instanceof QRCodeDownDialog));
        ImageView qr = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qrcode);
        // The QR image must decode to the same download page that the shares carry.
        assertEquals("http://wx.circles.example/download.html", Steps.qrText(qr));
    }

    @Test
    public void aboutShowsTheVersionAndTheCheckFindsItCurrent() throws Exception {
        Host.signIn();
        PersonInfoAboutMdqActivity about = Robolectric.setupActivity(PersonInfoAboutMdqActivity.class);
        // The installed version name is shown as V1.0; the check that follows reports it as
        // current.
        assertEquals("V1.0", text(about, R.id.tv_versioncode));
        about.findViewById(R.id.rl_check_version).performClick();
        assertTrue(Host.runUntil(5000, () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void versionCheckOffersANewerVersion() throws Exception {
        // The backend is rebuilt with latestVersion reporting versionCode 2 before sign-in, so the
        // version check sees a newer version.
        backend = Steps.backendWith(backend, "latestVersion", "versionCode", 2);
        Host.signIn();
        PersonInfoAboutMdqActivity about = Robolectric.setupActivity(PersonInfoAboutMdqActivity.class);
        about.findViewById(R.id.rl_check_version).performClick();
        assertTrue(Host.runUntil(5000, () -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog));
        // Update: the package downloads, then the system installer is asked to open it.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // A one-element array lets the lambda keep the install intent; other started activities
        // are skipped until an ACTION_VIEW one appears.
        Intent[] install = new Intent[1];
        assertTrue(Host.runUntil(10000, () -> {
            Intent i = shadowOf(about).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The package is handed to the installer as a content URI through the app's FileProvider;
        // the file itself must exist with data in the external downloads directory.
        assertEquals("content://com.jaltavan.quanz.fileprovider/apk/update.apk", install[0].getData().toString());
        assertTrue(new File(about.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").length() > 0);
    }
}
