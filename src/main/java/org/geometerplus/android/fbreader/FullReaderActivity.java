package org.geometerplus.android.fbreader;

import calrivo.hungkimminhcorp.epub.EpubViewerActivity;

/**
 * The reader is EpubViewerActivity; this name stays for CommentsActivity, which broadcasts the
 * comment count to FullReaderActivity.ACTION_CHANGE_NUMBER_COMMENT (inherited from the reader).
 */
public class FullReaderActivity extends EpubViewerActivity {
}
