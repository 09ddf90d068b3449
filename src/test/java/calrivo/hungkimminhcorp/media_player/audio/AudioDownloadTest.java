/*
 * Tests the downloads of an audio book. These are the download button in Audio_Book,
 * DownloadSongService storing the file and a Database row per hub, and AudioDownloadActivity,
 * which lists the current hub's rows and plays them through MediaPlayerAudioService. setUp adds
 * that service's static player and flags to the state AudioBookTest already resets. Tests either
 * download through a playing book, or seed rows and files with seed and open the list with open.
 * The rest of the helpers read the list and the service's static MediaPlayer.
 */
package calrivo.hungkimminhcorp.media_player.audio;

import static calrivo.hungkimminhcorp.media_player.audio.AudioBookTest.click;
import static calrivo.hungkimminhcorp.media_player.audio.AudioBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.media_player.Players;
import calrivo.hungkimminhcorp.media_player.audio.ServiceAudio.MediaPlayerAudioService;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;
import calrivo.hungkimminhcorp.utils.Cache;

/** The download button of Audio_Book saves the page's audio; AudioDownloadActivity lists, plays and deletes the downloads. */
@RunWith(RobolectricTestRunner.class)
public class AudioDownloadTest {

    @Before
    public void setUp() {
        AudioBookTest.setUpPlayers(2000);
        // MediaPlayerAudioService keeps its player in a private static field. It is cleared by
        // reflection so no player carries over from another test.
        ReflectionHelpers.setStaticField(MediaPlayerAudioService.class, "mediaPlayer", null);
        MediaPlayerAudioService.IS_PREPARE_ERROR = false;
        // Two more static Cache fields are set back, so they carry no state from an earlier test.
        Cache.CheckTronBai = false;
        Cache.ViTriClickSau = 0;
        // The host's setup for binding to MediaPlayerAudioService and for external storage, where
        // the download is expected under /sdcard/.
        AppHost.bindable(MediaPlayerAudioService.class);
        AppHost.sdcard();
    }

    @Test
    public void theDownloadButtonSavesThePageAndTheDrawerRowListsAndPlaysIt() {
        MainActivity main = AudioBookTest.openHub();
        Audio_Book book = AudioBookTest.tapBook(main, AudioBookTest.BOOK);
        click(book, R.id.lnDownload);
        assertEquals("Tiến hành tải audio.", ShadowToast.getTextOfLatestToast());
        // The book's playback service is gone once the download starts.
        assertNull("playback stops for the download", AppHost.service(Media_Player_Service_HubApp.class));
        // completeDownloads returns how many downloads it finished. One tap queues exactly one.
        assertEquals(1, AppHost.completeDownloads());
        AppHost.run(300);
        assertEquals("Hoàn tất download", ShadowToast.getTextOfLatestToast());
        // The row is stored under hub "101" from openHub and named after the page that was
        // playing.
        List<AudioDownloadModel> rows = new Database(book).getArrayAudioDownload("101");
        assertEquals(1, rows.size());
        assertEquals("Chương 1", rows.get(0).getAudioName());
        File file = new File(rows.get(0).getAudioLink());
        // The file lies in a folder named after BOOK_ID, 2002, under the page's own file name.
        assertTrue(file.getPath(), file.getPath().startsWith("/sdcard/") && file.getPath().endsWith("/" + AudioBookTest.BOOK_ID + "/chuong_1.mp3"));
        assertEquals(8482, file.length());
        // Once the file is stored, the download service is no longer running.
        assertNull("the download service is done", AppHost.service(DownloadSongService.class));

        click(book, R.id.lnDownload);
        // A second tap on the same page shows a dialog instead of queuing, so no download
        // completes.
        assertTrue("already downloaded", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().contains("đã được tải về"));
        assertEquals(0, AppHost.completeDownloads());

        ShadowDialog.getLatestDialog().dismiss();
        click(book, R.id.imgBack);
        // The drawer row in MainActivity opens the list. Playing its row must use the saved file's
        // path.
        main.findViewById(R.id.relaItemDowloadAudio).performClick();
        AudioDownloadActivity list = AppHost.next(AudioDownloadActivity.class, 5000);
        assertEquals(List.of("Chương 1"), names(list));
        row(list, 0).performClick();
        assertTrue("the saved file plays", AppHost.waitFor(() -> playing(file.getPath()), 5000));
    }

    @Test
    public void aFailedDownloadIsReportedAndNotListed() {
        Audio_Book book = AudioBookTest.tapBook(AudioBookTest.openHub(), AudioBookTest.BOOK);
        // The page's audio is gone from the server by the time it is downloaded.
        book.getSharedPreferences("MyFileRef", 0).edit().putString(Cache.MEDIA_URL, AppHost.backend() + "/media/gone.mp3").commit();
        click(book, R.id.lnDownload);
        assertEquals(1, AppHost.completeDownloads());
        AppHost.run(300);
        assertEquals("Tải về không thành công", ShadowToast.getTextOfLatestToast());
        // The failed download leaves no row, and the service still ends.
        assertEquals(0, new Database(book).getArrayAudioDownload("101").size());
        assertNull(AppHost.service(DownloadSongService.class));
    }

    @Test
    public void theListPlaysNextPreviousRepeatAndSeeksInTheCurrentHubsDownloads() throws IOException {
        // A row for hub 102 is seeded first, so the test can show the list leaves it out.
        seed("102", "Khác", 1);
        AudioDownloadActivity list = open(seed("101", "Bài", 3));
        assertEquals("only the current hub's", List.of("Bài 1", "Bài 2", "Bài 3"), names(list));
        row(list, 0).performClick();
        assertTrue(AppHost.waitFor(() -> playing(path("Bài 1")), 5000));
        click(list, R.id.btnNextAudio);
        assertTrue(AppHost.waitFor(() -> playing(path("Bài 2")), 5000));
        // From the second file, one back reaches the first. A second back, before the first,
        // leaves the first file paused.
        click(list, R.id.btnBackAudio);
        click(list, R.id.btnBackAudio);
        assertTrue("before the first it pauses", AppHost.waitFor(() -> !mediaPlayer().isPlaying(), 5000));
        assertEquals(path("Bài 1"), source());

        click(list, R.id.btnPlay);
        // With 2000 ms files, setting the bar halfway seeks to about 1000 ms, so the position is
        // at least that.
        SeekBar bar = list.findViewById(R.id.songProgressBar);
        list.onStartTrackingTouch(bar);
        bar.setProgress(50);
        list.onStopTrackingTouch(bar);
        AppHost.run(100);
        assertTrue(mediaPlayer().getCurrentPosition() >= 1000);

        // Without repeat, the first file ends and stays the source; nothing moves on to the next
        // file.
        assertTrue("without repeat the end stays", AppHost.waitFor(() -> !mediaPlayer().isPlaying(), 5000));
        assertEquals(path("Bài 1"), source());
        // ivKhongLap switches repeat on. Started from the third row, the end of the list wraps to
        // the first file, well within 8000 ms for a 2 s file.
        click(list, R.id.ivKhongLap);
        row(list, 2).performClick();
        assertTrue("with repeat the end goes on, from the last to the first",
                AppHost.waitFor(() -> playing(path("Bài 1")), 8000));
    }

    @Test
    public void oneDownloadIsDeletedFromItsSheetAndAllFromTheMenu() throws IOException {
        seed("102", "Khác", 1);
        AudioDownloadActivity list = open(seed("101", "Bài", 3));
        // ibOption opens the row's sheet, whose title must be that row's name.
        row(list, 1).findViewById(R.id.ibOption).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Bài 2", ((TextView) sheet.findViewById(R.id.tvTenBaiHatSheetBar)).getText().toString());
        sheet.findViewById(R.id.lnDeleteItem).performClick();
        confirm();
        assertEquals(List.of("Bài 1", "Bài 3"), names(list));
        assertFalse(new File(path("Bài 2")).exists());
        assertEquals(2, new Database(list).getArrayAudioDownload("101").size());

        // After confirmation, the menu's delete removes every row and file of hub 101, while the
        // hub 102 row stays.
        shadowOf(list).clickMenuItem(R.id.action_Delete);
        confirm();
        assertEquals(List.of(), names(list));
        assertFalse(new File(path("Bài 1")).exists() || new File(path("Bài 3")).exists());
        assertEquals(0, new Database(list).getArrayAudioDownload("101").size());
        assertEquals("other hubs keep theirs", 1, new Database(list).getArrayAudioDownload("102").size());
    }

    @Test
    public void aMissingFileShowsPlayAndPlayStaysOff() throws IOException {
        AudioDownloadActivity list = open(seed("101", "Bài", 1));
        new File(path("Bài 1")).delete();
        row(list, 0).performClick();
        // The missing file makes preparing fail, and the service's static IS_PREPARE_ERROR becomes
        // true.
        assertTrue(AppHost.waitFor(() -> MediaPlayerAudioService.IS_PREPARE_ERROR, 5000));
        AppHost.run(200);
        assertEquals(R.drawable.ic_play_arrow_black_24dp, shadowOf(((ImageButton) list.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
        // A tap on play after the error must not start the player.
        click(list, R.id.btnPlay);
        assertFalse(mediaPlayer().isPlaying());
    }

    @Test
    public void theBookPlayingBehindDoesNotMoveTheDownloadsScreen() {
        AppHost.media(60000);
        MainActivity main = AudioBookTest.openHub();
        Audio_Book book = AudioBookTest.tapBook(main, AudioBookTest.BOOK);
        click(book, R.id.imgBack);
        main.findViewById(R.id.relaItemDowloadAudio).performClick();
        AudioDownloadActivity list = AppHost.next(AudioDownloadActivity.class, 5000);
        // The book's service goes on playing for 1500 ms, while the list's label and bar must stay
        // at zero.
        AppHost.run(1500);
        assertTrue("the book plays on", Players.playing());
        assertEquals("00:00", text(list, R.id.songCurrentDurationLabel));
        assertEquals(0, ((SeekBar) list.findViewById(R.id.songProgressBar)).getProgress());
    }

    /** Rows of downloaded audio for a hub, as DownloadSongService records them, with their files. */
    static List<AudioDownloadModel> seed(String hub, String name, int count) throws IOException {
        List<AudioDownloadModel> rows = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            AudioDownloadModel row = new AudioDownloadModel();
            // The id hashes the hub and index, for example "1011", and clears the sign bit so it
            // is never negative.
            row.setAudioId((hub + i).hashCode() & Integer.MAX_VALUE);
            row.setAudioName(name + " " + i);
            row.setAudioLink(path(row.getAudioName()));
            row.setAudioHubs(hub);
            row.setAudioType("mp3");
            // Files.copy without REPLACE_EXISTING throws if the target exists, so a name cannot be
            // seeded twice in one test. The i-th row gets the i-th chapter stub.
            Files.copy(Paths.get("stubs/data/media/chuong_" + i + ".mp3"), Paths.get(row.getAudioLink()));
            Database.getInstance(AppHost.context()).insertTableAudioDownload(row);
            rows.add(row);
        }
        return rows;
    }

    static String path(String name) {
        // Spaces become underscores, so "Bài 1" maps to Bài_1.mp3 in the app's files dir.
        return new File(AppHost.context().getFilesDir(), name.replace(' ', '_') + ".mp3").getPath();
    }

    /**
     * AudioDownloadActivity as MainActivity's drawer row opens it, in hub 101. The host's media: files
     * that exist play for 2 s; a missing one cannot be set as a data source, as on Android.
     */
    static AudioDownloadActivity open(List<AudioDownloadModel> rows) {
        // The list filters rows by this hub id, so only the 101 rows show.
        Cache.appID = 101;
        // The private dataSource string inside the shadow's data source is read by reflection to
        // test whether the file exists.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new File(ReflectionHelpers.<String>getField(source, "dataSource")).exists()
                ? new ShadowMediaPlayer.MediaInfo(2000, 50) : null);
        return AppHost.start(new Intent(AppHost.context(), AudioDownloadActivity.class));
    }

    static List<String> names(AudioDownloadActivity list) {
        // Runs 100 ms so the adapter's rows are laid out, then collects each laid-out child's
        // title.
        AppHost.run(100);
        RecyclerView rows = list.findViewById(R.id.rcAudioDownloaded);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtTenBaiHat)).getText().toString());
        }
        return out;
    }

    static View row(AudioDownloadActivity list, int index) {
        AppHost.run(100);
        // Returns the card of the laid-out child at that index, after the same 100 ms layout run.
        return ((RecyclerView) list.findViewById(R.id.rcAudioDownloaded)).getChildAt(index).findViewById(R.id.cvItemListPageAudioBook);
    }

    static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.run(200);
    }

    static android.media.MediaPlayer mediaPlayer() {
        // Read by reflection because the field is private. It stays null until a file has been
        // played.
        return ReflectionHelpers.getStaticField(MediaPlayerAudioService.class, "mediaPlayer");
    }

    static String source() {
        // Gives an empty string when there is no player or no source yet, so comparing it with a
        // path is false rather than throwing.
        return mediaPlayer() == null || shadowOf(mediaPlayer()).getDataSource() == null ? ""
                : ReflectionHelpers.getField(shadowOf(mediaPlayer()).getDataSource(), "dataSource");
    }

    static boolean playing(String path) {
        // True only when the service is running and its player is playing exactly that path.
        return AppHost.service(MediaPlayerAudioService.class) != null && mediaPlayer() != null
                && mediaPlayer().isPlaying() && path.equals(source());
    }
}
