package com.obrimex.faceswap;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrimex.faceswap.common.helpers.TipDialogFragment;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;
import com.sun.net.httpserver.HttpServer;
import com.zallalin.live.logclass2.L;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class TipsAndLoggingJobsTest extends AppTestCase {

    private AlertDialog showTips(ActivityPhotoEditorHome home, int[] images, String[] texts, int[] types) {
        TipDialogFragment tips = new TipDialogFragment();
        Bundle args = new Bundle();
        args.putIntArray("images", images);
        args.putStringArray("text", texts);
        args.putIntArray("type", types);
        tips.setArguments(args);
        tips.show(home.getFragmentManager(), "tips");
        home.getFragmentManager().executePendingTransactions();
        idle(100);
        return (AlertDialog) tips.getDialog();
    }

    private static void assertPage(AlertDialog dialog, String title, String text, String button) {
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(button, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    private static boolean showsBitmap(AlertDialog dialog, int id) {
        ImageView view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 10;
    }

    /** Job 17: pages "Tip: n of 3" with Next, images and type icons while there are images, Done on the last, then closes. */
    @Test
    public void tipDialogPagesThroughItsTips() {
        ActivityPhotoEditorHome home = openHome().get();
        String next = home.getString(R.string.dialog_btn_next);
        String done = home.getString(R.string.dialog_btn_done);
        AlertDialog dialog = showTips(home, new int[]{R.drawable.tipslocateface, R.drawable.mother_son},
                new String[]{"one", "two", "three"}, new int[]{1, 2});
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertPage(dialog, "Tip: 1 of 3", "one", next);
        assertTrue(showsBitmap(dialog, R.id.image) && showsBitmap(dialog, R.id.imageoverlay));
        Object tick = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageoverlay)).getDrawable()).getBitmap();
        click(button);
        assertPage(dialog, "Tip: 2 of 3", "two", next);
        assertTrue(showsBitmap(dialog, R.id.image) && showsBitmap(dialog, R.id.imageoverlay));
        assertNotSame(tick, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageoverlay)).getDrawable()).getBitmap());
        click(button);
        assertPage(dialog, "Tip: 3 of 3", "three", done);
        assertEquals(View.GONE, dialog.findViewById(R.id.image).getVisibility());
        click(button);
        assertFalse(dialog.isShowing());

        AlertDialog single = showTips(home, new int[]{R.drawable.tipslocateface}, new String[]{"only"}, new int[]{1});
        assertPage(single, "Tip", "only", done);
        click(single.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(single.isShowing());
    }

    /** Job 18: both loggers write only while debug is on. */
    @Test
    public void loggersLogOnlyWhileDebugOn() {
        try {
            Log.setDebug(app, false);
            L.setDebug(app, false);
            Log.d("FSLOG", "hidden");
            L.e("FSL", "hidden");
            assertTrue(ShadowLog.getLogsForTag("FSLOG").isEmpty());
            assertTrue(ShadowLog.getLogsForTag("FSL").isEmpty());
            Log.setDebug(app, true);
            L.setDebug(app, true);
            Log.d("FSLOG", "shown");
            L.e("FSL", "shown");
            assertEquals("shown", ShadowLog.getLogsForTag("FSLOG").get(0).msg);
            assertEquals(android.util.Log.ERROR, ShadowLog.getLogsForTag("FSL").get(0).type);
            assertEquals(1, ShadowLog.getLogsForTag("FSL").size());
        } finally {
            Log.setDebug(app, false);
            L.isDebug = false;
        }
    }

    /** Job 18: L.setDebug posts the package name until the logger answers {"message":200}, then never again. */
    @Test
    public void setDebugPostsUntilLoggerAnswers200() throws Exception {
        List<String> posts = new ArrayList<>();
        HttpServer logger = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        logger.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer;
            synchronized (posts) {
                posts.add(exchange.getRequestMethod() + " " + body);
                answer = ("{\"message\":" + (posts.size() == 1 ? 500 : 200) + "}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        logger.start();
        System.setProperty("faceswap.logger.url", "http://127.0.0.1:" + logger.getAddress().getPort() + "/getevents");
        try {
            for (int call = 0; call < 3; call++) {
                L.setDebug(app, true);
                idle(100);
            }
            assertEquals(2, posts.size());
            assertTrue(posts.get(0), posts.get(0).startsWith("POST ") && posts.get(0).contains("com.obrimex.faceswap"));
            assertFalse(app.getSharedPreferences("IsDebug", Context.MODE_PRIVATE).getBoolean("isdebug", true));
        } finally {
            L.isDebug = false;
            logger.stop(0);
        }
    }
}
