package com.ss.android.essay.module_publish;

import static com.ss.android.essay.module_publish.PublishFromMainScreenTest.onTheMainScreen;
import static com.ss.android.essay.module_publish.PublishFromMainScreenTest.typeOnThePublishScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.essay.base.user.EssayLoginActivity;
import com.ss.android.essay.basemodel.essay.channel.ChannelItem;
import com.ss.android.essay.baseview.feed.uikit.ToastHelper;
import com.ss.android.essay.joke.EssayApplication;
import com.ss.android.essay.joke.StartedAppBase;
import com.ss.android.essay.media.chooser.MediaManager;
import com.ss.android.essay.media.chooser.MediaModel;
import com.ss.android.essay.module_publish.queue.PublishManager;
import com.ss.android.essay.module_publish.ui.UgcPublishEssayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The publish screen's checks, each from the started app's main screen (its publish button opens the
 * screen through the publish module, configured by EssayApplication): the screen refuses an empty
 * post, cuts a text at 300 letters, keeps a post when there is no network, refuses a text of fewer
 * than five letters (kept as the draft), a post whose kind the picked channel does not take, and a
 * picture or video whose file is gone. A refused post stays on the screen, with the refusal's toast,
 * and asks for no sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EssayApplication.class, instrumentedPackages = "com.ss.android.essay.joke")
public class PublishScreenChecksTest extends StartedAppBase {

    /** The text of the toast the screen shows now (null: none). */
    static String toast() {
        Object window = ReflectionHelpers.getField(ToastHelper.getInstance(), "current");
        if (window == null) {
            return null;
        }
        View shown = ReflectionHelpers.getField(window, "toastView");
        // a typed toast's text is in content, a plain one's (a post's success) in text
        TextView text = (TextView) shown.findViewById(com.ss.android.essay.baseview.R.id.content);
        if (text == null) {
            text = (TextView) shown.findViewById(com.ss.android.essay.baseview.R.id.text);
        }
        return text.getText().toString();
    }

    /** Sends the post with the screen's publish button: refused, it stays, with the toast, and asks for no sign-in. */
    private static void refusedWith(UgcPublishEssayActivity screen, String toast) {
        screen.findViewById(R.id.right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        assertEquals(toast, toast());
        for (Intent opened = shadowOf(screen).getNextStartedActivity(); opened != null; opened = shadowOf(screen).getNextStartedActivity()) {
            assertNotEquals(EssayLoginActivity.class.getName(), opened.getComponent().getClassName());
        }
    }

    /** A refused post is kept as the draft of the screen with no fixed topic (-1): not left for later tests. */
    @After
    public void dropDraft() {
        PublishManager.getInstance().removeTask(-1);
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        onTheMainScreen((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
            refusedWith(screen, screen.getString(R.string.toast_publish_less_word));
        });
    }

    @Test
    public void aTextOverTheLimitIsCutAt300WithTheNotice() throws Exception {
        onTheMainScreen((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, "A short start");
            TextView left = (TextView) screen.findViewById(R.id.ugc_publish_essay_limit_text);
            assertEquals(screen.getString(R.string.publish_limit_label, String.valueOf(300 - 13)), left.getText().toString());
            EditText input = (EditText) screen.findViewById(R.id.ugc_publish_essay_input_text);
            input.setText(new String(new char[320]).replace('\0', 'a'));
            assertEquals(300, input.getText().length());
            assertEquals(screen.getString(R.string.publish_limit_label, "0"), left.getText().toString());
            assertEquals(screen.getString(R.string.publish_text_limit_notice), toast());
        });
    }

    @Test
    public void withoutNetworkATypedPostStays() throws Exception {
        onTheMainScreen((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, "Sent with no network");
            ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(network).setActiveNetworkInfo(null);
            refusedWith(screen, screen.getString(R.string.network_unavailable));
            assertEquals("Sent with no network",
                    ((EditText) screen.findViewById(R.id.ugc_publish_essay_input_text)).getText().toString());
        });
    }

    @Test
    public void aTextOfFewerThanFiveLettersIsRefusedAndKeptAsTheDraft() throws Exception {
        onTheMainScreen((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, "ab 12 c");
            refusedWith(screen, screen.getString(R.string.toast_publish_less_word));
            UgcPublishEssayActivity again = typeOnThePublishScreen(main, null);
            assertEquals("ab 12 c", ((EditText) again.findViewById(R.id.ugc_publish_essay_input_text)).getText().toString());
        });
    }

    @Test
    public void aTextForAChannelThatTakesOnlyPicturesIsRefused() throws Exception {
        onTheMainScreen((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, "A joke for the pictures channel");
            // the channel bar opens the app's channel chooser, which hands back a channel taking pictures only
            screen.findViewById(R.id.pub_bar_tag_layout).performClick();
            Intent choose = shadowOf(screen).getNextStartedActivityForResult().intent;
            ChannelItem pictures = new ChannelItem(-103);
            pictures.name = "Pictures";
            pictures.rule_id = 2;
            shadowOf(screen).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("channel", pictures));
            screen.findViewById(R.id.right_text).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            assertEquals(screen.getString(R.string.ugc_this_bar) + com.ss.android.essay.base.app.EssayAppUtils
                    .getUgcBarLimitText(screen, pictures), toast());
        });
    }

    @Test
    public void aPictureWhoseFileIsGoneIsRefused() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onTheMainScreen((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
            // the picture button opens the media chooser, which keeps the choice in MediaManager
            screen.findViewById(R.id.take_picture).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            MediaModel chosen = new MediaModel(7);
            chosen.setFilePath(picture.getAbsolutePath());
            chosen.setThumbnail(picture.getAbsolutePath());
            MediaManager.instance().addSelected(chosen);
            shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("media_from", 0));
            // the picture is deleted from the phone before the post is sent
            picture.delete();
            refusedWith(screen, screen.getString(R.string.toast_publish_no_image));
        });
    }

    @Test
    public void aVideoWhoseFileIsGoneIsRefused() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        onTheMainScreen((main, account) -> {
            UgcPublishEssayActivity screen = typeOnThePublishScreen(main, null);
            // a short video chosen in the recorder's gallery comes back to the screen (single in its task)
            ReflectionHelpers.callInstanceMethod(screen, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                    new Intent(screen, UgcPublishEssayActivity.class).putExtra("media_path", clip.getAbsolutePath())));
            clip.delete();
            refusedWith(screen, screen.getString(R.string.toast_publish_no_video));
        });
    }
}
