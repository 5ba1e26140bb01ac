/*
 * Drives the feedback screen from category choice to sending, with images taken from a fake
 * MediaStore. Pictures answers the media authority with one path column filled from its static
 * paths. Each test therefore writes its files into a temporary folder and sets paths before any
 * screen is built. The category and image select screens are built from intents the feedback
 * screen started, and the image selection comes back through receiveResult. Sending has two server
 * steps: image uploads, counted by uploadedCount, then one feedback record, read from the
 * backend's stored list.
 */
package com.android.pairtaxi.driver.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.SignedIn;
import com.android.pairtaxi.driver.ui.personal.activity.ImagePreviewActivity;
import com.android.pairtaxi.driver.ui.personal.activity.ImageSelectActivity;
import com.android.pairtaxi.driver.ui.setting.activity.QuestionClassifyActivity;
import com.android.pairtaxi.driver.ui.setting.activity.SuggestionActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

    /** The device's pictures: what MediaStore answers. */
    public static class Pictures extends ContentProvider {
        /**
         * Shared by all tests and read on every query; it starts empty, so a query before a test
         * sets it returns no rows.
         */
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private SignedIn backend;
    private ActivityController<SuggestionActivity> screen;

    @Before
    public void setUp() throws Exception {
        backend = new SignedIn();
        backend.as("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registered under the media authority, which is MediaStore's, so MediaStore queries reach
        // Pictures; READ_EXTERNAL_STORAGE is granted before any screen is built.
        Robolectric.setupContentProvider(Pictures.class, "media");
    }

    @After
    public void tearDown() {
        if (screen != null) screen.destroy();   // its grid would take the next test's picked images too
        backend.stop();
    }

    @Test
    public void feedbackWithCategoryTextAndTwoImagesIsUploadedThenSent() throws Exception {
        File first = picture("a.png");
        File second = picture("b.png");
        Pictures.paths = new String[]{first.getPath(), second.getPath()};
        ActivityController<SuggestionActivity> controller = Robolectric.buildActivity(SuggestionActivity.class).setup();
        SuggestionActivity activity = controller.get();
        TextView classify = activity.findViewById(R.id.tv_classify);
        // The first category's text arrives asynchronously, so the label is awaited before
        // anything is clicked.
        SignedIn.await(() -> "账号问题".equals(classify.getText().toString()));

        SignedIn.nextClick();
        activity.findViewById(R.id.tv_submit).performClick();
        // An empty description is refused with a toast, the first of the two toasts counted later.
        assertEquals(activity.getString(R.string.suggestion_enter_description), ShadowToast.getTextOfLatestToast());

        // the category list, all rows bound; the second chosen
        SignedIn.nextClick();
        activity.findViewById(R.id.ll_classify).performClick();
        Intent classifyIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<QuestionClassifyActivity> classifyController = Robolectric.buildActivity(QuestionClassifyActivity.class, classifyIntent).setup();
        QuestionClassifyActivity classifyScreen = classifyController.get();
        RecyclerView rows = classifyScreen.findViewById(R.id.recyclerView);
        // A RecyclerView creates no rows until it is measured and laid out; 1080 by 1920 is room
        // enough here for index 2 to exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals("其他问题", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_question)).getText().toString());
        // Row 1 is picked. Its text replaces the label and its id, 2, is what the sent feedback
        // carries; row 2 is checked only for its text.
        rows.getChildAt(1).findViewById(R.id.ll_item).performClick();
        assertTrue(classifyScreen.isFinishing());
        // The category screen is torn down by hand after it finishes, and the feedback label
        // already shows the choice without a receiveResult.
        classifyController.pause().stop().destroy();
        assertEquals("定位不准", classify.getText().toString());

        ((EditText) activity.findViewById(R.id.et_description)).setText("定位偏移");
        // The counter shows characters typed over the 200 limit, so the four-character description
        // gives 4/200.
        assertEquals("4/200", ((TextView) activity.findViewById(R.id.tv_description_num)).getText().toString());

        pickTwo(activity);

        // one picture emptied: the server refuses its upload and nothing is sent; the retry sends both
        Files.write(second.toPath(), new byte[0]);
        SignedIn.nextClick();
        activity.findViewById(R.id.tv_submit).performClick();
        SignedIn.await(() -> activity.uploadedCount == 1 && ShadowToast.shownToastCount() == 2);
        assertEquals("文件为空", ShadowToast.getTextOfLatestToast());
        // No feedback record exists after a failed upload.
        assertEquals(0, backend.server.feedback().size());
        // With content restored, a second submit sends one record holding category id 2, the
        // description and two image URLs.
        Files.write(second.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 4, 5, 6});
        SignedIn.nextClick();
        activity.findViewById(R.id.tv_submit).performClick();
        SignedIn.await(activity::isFinishing);

        assertEquals(activity.getString(R.string.suggestion_success), ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = backend.server.feedback();
        assertEquals(1, sent.size());
        assertEquals("2", sent.get(0).get("classifyId").getAsString());
        assertEquals("定位偏移", sent.get(0).get("content").getAsString());
        assertEquals(2, sent.get(0).getAsJsonArray("imageUrls").size());
    }

    /** Two pictures picked on the select screen that the grid's add tile opens. */
    private static RecyclerView pickTwo(SuggestionActivity activity) {
        // While nothing is picked, child 0 is the add tile; its iv_select starts the select screen
        // for a result.
        RecyclerView images = activity.findViewById(R.id.rv_images);
        layout(images);
        images.getChildAt(0).findViewById(R.id.iv_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ImageSelectActivity select = Robolectric.buildActivity(ImageSelectActivity.class, pick.intent).setup().get();
        RecyclerView grid = select.findViewById(R.id.rv_image_select_list);
        layout(grid);
        // Rows 0 and 1 are picked; with two provider paths both are pictures.
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        select.findViewById(R.id.tv_image_select_done).performClick();
        // The recorded request intent and the select screen's result code and intent are handed
        // back by hand, since separately built activities are not linked. 2/4 means two of at most
        // four pictures.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("2/4", ((TextView) activity.findViewById(R.id.tv_images_num)).getText().toString());
        // Returned so a caller can lay the grid out again and click its tiles.
        return images;
    }

    @Test
    public void afterAPreviewTheAddTileStillOpensTheSelectScreen() throws Exception {
        Pictures.paths = new String[]{picture("a.png").getPath(), picture("b.png").getPath()};
        screen = Robolectric.buildActivity(SuggestionActivity.class).setup();
        SuggestionActivity activity = screen.get();
        RecyclerView images = pickTwo(activity);
        layout(images);
        // With pictures picked, child 0 is a picture, and its iv_select opens the preview with
        // both paths.
        images.getChildAt(0).findViewById(R.id.iv_select).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, preview.getStringArrayListExtra(ImagePreviewActivity.INTENT_KEY_IMAGES).size());
        layout(images);
        // Two pictures plus the add tile make three children; the tile moves to index 2 and still
        // opens the select screen.
        assertEquals(3, images.getChildCount());
        images.getChildAt(2).findViewById(R.id.iv_select).performClick();
        assertEquals(ImageSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private File picture(String name) throws Exception {
        // Files live in the rule's temporary folder, which is removed after each test. Each gets
        // seven non-empty bytes so it can be uploaded until a test empties it.
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file;
    }

    private static void layout(RecyclerView view) {
        // requestLayout comes first so changes since the last pass are bound again. measure(0, 0)
        // passes UNSPECIFIED specs, then the fixed 1080 by 1920 bounds place the children.
        view.requestLayout();
        view.measure(0, 0);
        view.layout(0, 0, 1080, 1920);
    }
}
