/*
 * Lets the user describe a photo, video, audio or text item and post it with a title, description
 * and name as one multipart HTTP request, showing progress and the server's reply. onCreateView
 * reads the content type and URI from the activity's intent, shows a preview and measures the
 * file. The upload button validates the form and shows a confirmation dialog, and the dialog's
 * positive callback starts an UploadTask. That task wraps the request body so each written byte
 * updates a percentage on the progress dialog, then reads a status and description from the XML
 * reply. The task, the progress dialog, the URI and the temporary text file name are kept in
 * fields shared by the fragment and its inner task.
 */
package org.pritetix.ui.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.pritetix.app.AppUtil;
import org.pritetix.frd.R;
import org.pritetix.provider.Contract;
import org.pritetix.ui.Toaster;
import org.pritetix.ui.activity.upload.UploadFormActivity;
import org.pritetix.ui.fragment.dialog.OkCancelDialog;
import org.pritetix.ui.fragment.dialog.ProgressDialog;
import org.pritetix.util.TrackingUtils;
import org.pritetix.util.io.HttpUtil;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UploadFormFragment extends SherlockFragment
    implements OkCancelDialog.UploadDialog.UploadListener, ProgressDialog.CancelListner {

//------------------------------------------------------------------------
// Constants
//------------------------------------------------------------------------

  private static final boolean LOGD = false;
  private static final String TAG = UploadFormFragment.class.getSimpleName();
  /**
   * The limit is 209,715,200 bytes.
   */
  private static final long MAX_FILESIZE = 200 * 1024 * 1024; // 200 MB


//------------------------------------------------------------------------
// Members
//------------------------------------------------------------------------
  private Uri uri;
  /**
   * Content type from the intent; it decides which setUp method runs, which tracking call is made
   * and where newFile looks for the file.
   */
  private int type;
  private TextView typeTextView;
  private TextView audioPathView;
  private EditText titleEditText;
  private EditText descriptionEditText;
  private EditText nameEditText;
  private ImageView imageView;
  /**
   * Name of the app-private file written from the description for text uploads; null until
   * createTextFile runs.
   */
  private String textFileName;
  /**
   * Created by the upload button, but only executed once the confirmation dialog calls onUpload();
   * cleared when the task ends or is cancelled.
   */
  private UploadTask uploadTask;
  private ProgressDialog progressDialog;
  /**
   * Length in bytes from checkUploadFileMaxSize; stays 0 when the check never ran, so the labels
   * then show 0kb.
   */
  private long fileSize = 0;
  /**
   * Both flags start false and are only set by setUpText or checkUploadFileMaxSize, so a failed
   * setup blocks the upload.
   */
  private boolean fileSizeInLimit = false;
  private boolean fileFound = false;
//------------------------------------------------------------------------
// Creation
//------------------------------------------------------------------------

  public static UploadFormFragment newInstance(){
    return new UploadFormFragment();
  }

  public UploadFormFragment () {
    // The retained instance survives configuration changes, so a running uploadTask and the form
    // fields outlive a recreated activity.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Chooses the mirrored layout when the service is configured for right-to-left text.
    boolean rtl = AppUtil.getCfg(getActivity()).serviceRtl();
    View view = inflater.inflate(rtl ? R.layout.f_upload_form_rtl : R.layout.f_upload_form, container, false);
    findComponents(view);
    // A type other than the four CONTENT_TYPE_ values skips setup, so fileSizeInLimit stays
    // false and onUpload refuses with the size message.
    type = getActivity().getIntent().getIntExtra(UploadFormActivity.EXTRA_CONTENT_TYPE, 0);
    uri = getActivity().getIntent().getData();
    switch (type) {
      case UploadFormActivity.CONTENT_TYPE_PHOTO:
        setUpPhoto(getActivity().getIntent().getData());
        break;
      case UploadFormActivity.CONTENT_TYPE_VIDEO:
        setUpVideo(getActivity().getIntent().getData());
        break;
      case UploadFormActivity.CONTENT_TYPE_AUDIO:
        setUpAudio(getActivity().getIntent().getData());
        break;
      case UploadFormActivity.CONTENT_TYPE_TEXT:
        setUpText();
        break;
      default:
        break;
    }

    return view;
  }

  @Override
  public void onActivityCreated (Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Looks up the dialog by its tag after the activity is recreated, so the field points at the
    // live dialog rather than one from the old activity; it is null when no such dialog exists.
    progressDialog = (ProgressDialog)getFragmentManager()
        .findFragmentByTag("FRAGMENT_PROGRESS_DIALOG");
  }

  @Override
  public void onDestroy () {
    super.onDestroy();
    // Stopping both cancels the task and aborts the HTTP request, so no callback later reaches a
    // destroyed fragment.
    if (uploadTask != null) {
      uploadTask.stop();
    }
    uploadTask = null;
    progressDialog = null;
  }
//------------------------------------------------------------------------
// Methods
//------------------------------------------------------------------------

  @SuppressWarnings("unused")
  public void onUpload (View view) {
    String title = titleEditText.getText().toString();
    String text = descriptionEditText.getText().toString();
    String name = nameEditText.getText().toString();
    // Checks run in this order and only the first failure is shown; for example a 4-character
    // title is refused even when the description is long enough.
    if (!fileSizeInLimit){
      Toaster.showText(getActivity(), R.string.msg_upload_file_to_big_200);
    }else if(!fileFound){
      Toaster.showText(getActivity(), R.string.msg_upload_file_not_found);
    }else if (title.length() < 5) {
      Toaster.showText(getActivity(), R.string.msg_upload_title_to_short);
    } else if (text.length() < 10) {
      Toaster.showText(getActivity(), R.string.msg_upload_description_to_short);
    } else if (type == UploadFormActivity.CONTENT_TYPE_TEXT && !createTextFile(descriptionEditText.getText().toString())) {
      // error message is already displayed
    } else {
      // The task is only prepared here; it runs once the user accepts the legal dialog, which
      // calls onUpload() below.
      uploadTask = new UploadTask();
      uploadTask.title = title;
      uploadTask.text = text;
      uploadTask.name = name;
      String dialogTitle = getString(R.string.msg_upload_legal_info_title);
      String dialogMessage = getString(R.string.msg_upload_legal_info);
      String positiveTitle = getString(R.string.lbl_ok);
      String negativeTitle = getString(R.string.lbl_cancel);
      OkCancelDialog.UploadDialog.show(getFragmentManager(), dialogTitle, dialogMessage, positiveTitle, negativeTitle);
    }
  }

  @Override
  public void onUpload() {
    // Relies on uploadTask having been set by onUpload(View) just before the dialog was shown.
    trackUpload();
    // An AsyncTask can run only once, which is why each button press builds a new UploadTask.
    uploadTask.execute();
  }

  @Override
  public void onCancel() {
    // Without a task there is nothing to stop, and the activity is left open.
    if (uploadTask != null) {
      uploadTask.stop();
      getActivity().finish();
    }
    uploadTask = null;
  }

  private void findComponents (View view) {
    typeTextView = view.findViewById(R.id.act_upload_form_type);
    audioPathView = view.findViewById(R.id.act_upload_form_audioPath);
    imageView = view.findViewById(R.id.act_upload_form_image);
    titleEditText = view.findViewById(R.id.act_upload_form_title);
    descriptionEditText = view.findViewById(R.id.act_upload_form_description);
    nameEditText = view.findViewById(R.id.act_upload_form_name);
    // Both buttons are wired in code to the View-taking overloads of onUpload and onCancel.
    view.findViewById(R.id.act_upload_button_upload).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UploadFormFragment.this.onUpload(v);
      }
    });
    view.findViewById(R.id.act_upload_button_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UploadFormFragment.this.onCancel(v);
      }
    });
  }

  private void setUpText () {
    typeTextView.setText(R.string.lbl_text_content);
    // A text upload has no file until the user submits, so both file checks are marked as passed
    // here.
    fileSizeInLimit = true;
    fileFound = true;

  }

  private void setUpPhoto (Uri uri) {
    if (uri != null) {

      try {
        // A media content URI ends with the numeric row id, for example a URI ending in /42 yields
        // id 42 for the thumbnail lookup.
        String idString = uri.getLastPathSegment();
        if (idString != null) {
          Long id = Long.parseLong(idString);
          Bitmap bitmap = MediaStore.Images.Thumbnails
              .getThumbnail(getActivity().getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
          if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
          }
        }
        // updateUri swaps the content URI for the file-system path before the size check, because
        // checkUploadFileMaxSize opens uri.getPath() as a plain file.
        if (this.uri != null) {
          updateUri();
        }
        checkUploadFileMaxSize();
      } catch (Exception e) {
        Log.e(TAG, "Receiving photo thumbnail failed. Uri: " + uri, e);
      }

    }
    // The size is shown in whole kilobytes, for example 3,145,728 bytes gives "(3072kb)".
    typeTextView.setText(getString(R.string.lbl_image_content) + " (" + fileSize / 1024 + "kb)");
  }

  private void setUpVideo (Uri uri) {
    if (uri != null) {
      try {
        String idString = uri.getLastPathSegment();
        if (idString != null) {
          Long id = Long.parseLong(idString);
          Bitmap bitmap = MediaStore.Video.Thumbnails
              .getThumbnail(getActivity().getContentResolver(), id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
          if (bitmap != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(bitmap);
          }
        }
        // Same path resolution as for photos, so the video file can be measured and sent directly.
        if (this.uri != null) {
          updateUri();
        }
        checkUploadFileMaxSize();
      } catch (Exception e) {
        Log.e(TAG, "Receiving video thumbnail failed. Uri: " + uri, e);
      }
    }
    typeTextView.setText(getString(R.string.lbl_video_content) + " (" + fileSize / 1024 + "kb)");
  }


  private void setUpAudio (Uri uri) {
    // Audio URIs are not resolved through the media store; their path is measured as it is.
    checkUploadFileMaxSize();
    typeTextView.setText(getString(R.string.lbl_audio_content) + " (" + fileSize / 1024 + "kb)");
    if (uri != null) {
      audioPathView.setVisibility(View.VISIBLE);
      audioPathView.setText(uri.getLastPathSegment());
    }
  }

  private void checkUploadFileMaxSize() {
    // File.length() returns 0 for a missing file, so a missing file and an empty file both count
    // as not found.
    fileSize = new File(uri.getPath()).length();
    fileSizeInLimit = true;
    fileFound = true;
    // The two checks are independent: a 250 MB file fails only the limit check, while a 0-byte
    // file passes the limit but fails the found check.
    if (fileSize > MAX_FILESIZE) {//200mb
      Toaster.showText(getActivity(), R.string.msg_upload_file_to_big_200);
      fileSizeInLimit = false;
    }
    if (fileSize == 0) {
      Toaster.showText(getActivity(), R.string.msg_upload_file_not_found);
      fileFound = false;
    }
  }

  private void updateUri() {
    String selectedImagePath = getPath(uri);
    // The DATA column holds an absolute path, so parsing it gives a URI whose getPath() is that
    // same path.
    Uri newUri = Uri.parse(selectedImagePath);
    if (newUri != null) {
      uri = newUri;
    }
  }

  private String getPath(Uri uri) {
    // The DATA column name comes from the shared media columns, so the same projection also serves
    // video URIs.
    String[] projection = { MediaStore.Images.Media.DATA };
    // managedQuery ties the cursor's lifecycle to the activity, so it is not closed here.
    Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
    int column_index = cursor
            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    // Only the first row is read, since a content URI with an id matches a single media item.
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }

  private void deleteTextFileIfNeeded () {
    if (textFileName != null) {
      // Removes the file left by an earlier attempt, so repeated presses keep at most one text
      // file.
      getActivity().deleteFile(textFileName);
      textFileName = null;
    }
  }

  private boolean createTextFile (String content) {
    deleteTextFileIfNeeded();
    try {
      long timestamp = System.currentTimeMillis();
      // The name is the current time in milliseconds plus ".txt", so each attempt gets a fresh
      // name.
      textFileName = timestamp + ".txt";
      FileOutputStream fOut = getActivity().openFileOutput(textFileName, Context.MODE_PRIVATE);
      // The writer uses the platform default charset, matching the default charset used for the
      // string parts of the request.
      OutputStreamWriter osw = new OutputStreamWriter(fOut);
      osw.write(content);
      osw.flush();
      osw.close();
      return true;
    } catch (IOException e) {
      // Returning false after the toast is what lets onUpload skip any further message of its own.
      Log.e(TAG, e.getMessage(), e);
      Toaster.showText(getActivity(), R.string.msg_error_creating_file);
    }
    return false;
  }

  @SuppressWarnings("unused") public void onCancel (View view) {
    // Finishing the activity also destroys this retained fragment, and onDestroy then stops any
    // running task.
    getActivity().finish();
  }

  private void trackUpload () {
    // Unknown content types record no tracking event.
    switch(type) {
      case UploadFormActivity.CONTENT_TYPE_PHOTO:
        TrackingUtils.uploadImage();
        break;
      case UploadFormActivity.CONTENT_TYPE_VIDEO:
        TrackingUtils.uploadVideo();
        break;
      case UploadFormActivity.CONTENT_TYPE_AUDIO:
        TrackingUtils.uploadAudio();
        break;
      case UploadFormActivity.CONTENT_TYPE_TEXT:
        TrackingUtils.uploadText();
        break;
      default:
        break;
    }

  }
//------------------------------------------------------------------------
// Internal classes
//------------------------------------------------------------------------


  static class CustomMultipartEntity extends MultipartEntity {
    private final ProgressListener listener;
    private CountingOutputStream cos;

    /**
     * Every constructor stores the listener that the counting stream later reports to.
     */
    public CustomMultipartEntity(final ProgressListener listener) {
      super();
      this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode,
                                 final ProgressListener listener) {
      super(mode);
      this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode, final String boundary,
                                 final Charset charset,
                                 final ProgressListener listener) {
      super(mode, boundary, charset);
      this.listener = listener;
    }

    @Override
    public void writeTo (OutputStream outstream) throws IOException {
      // A new counting stream is made for each write, so the byte count restarts at zero every
      // time the entity is sent.
      super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

  }

  /**
   * Counts every byte of the request body, headers and text parts included, and reports the
   * running total after each write.
   */
  public static class CountingOutputStream extends FilterOutputStream {
    private final ProgressListener listener;
    private long transferred;

    public CountingOutputStream(final OutputStream out,
                                final ProgressListener listener) {
      super(out);
      this.listener = listener;
      this.transferred = 0;
    }

    /**
     * This override matters because FilterOutputStream would otherwise send arrays one byte at a
     * time through write(int).
     */
    public void write(byte[] b, int off, int len) throws IOException {
      // When cancelled, the bytes are dropped and the wrapped stream is closed instead of being
      // written.
      if (listener.isCancelled()) {
        close();
      } else {
        out.write(b, off, len);
        this.transferred += len;
        this.listener.transferred(this.transferred);
      }
    }

    public void write(int b) throws IOException {
      if (listener.isCancelled()) {
        close();
      } else {
        out.write(b);
        this.transferred++;
        this.listener.transferred(this.transferred);
      }
    }

  }

  /**
   * transferred receives the cumulative byte count; isCancelled is polled before every write.
   */
  public  interface ProgressListener {
    void transferred(long num);
    boolean isCancelled();
  }

  /**
   * Collects the text of the status and description elements from the server's XML reply.
   */
  static class UploadHandler extends DefaultHandler {
    // ===========================================================
    // Fields
    // ===========================================================
    StringBuffer buff = null;
    boolean buffering = false;
    private final String STATUS = "status";
    private final String DESCRIPTION = "description";
    private String m_status;
    private String m_description;

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void startDocument () throws SAXException {}

    @Override
    public void endDocument () throws SAXException {}

    @Override
    public void startElement (String namespaceURI, String localName,
        String qName, Attributes atts) throws SAXException {

      // Starting either element resets the buffer, so each element keeps only its own text.
      if (localName.equals(STATUS) || localName.equals(DESCRIPTION)) {
        this.buff = new StringBuffer("");
        this.buffering = true;
      }

    }

    @Override
    public void characters (char[] ch, int start, int length) {

      if (this.buffering)
        this.buff.append(ch, start, length);
    }

    @Override
    public void endElement (String namespaceURI, String localName, String qName) throws SAXException {

      // When a reply has no status element, m_status stays null and send treats the upload as
      // failed.
      if (localName.equals(STATUS)) { // TURN OFF BUFFERING

        this.buffering = false;
        m_status = buff.toString();
      } else if (localName.equals(DESCRIPTION)) {
        this.buffering = false;
        m_description= buff.toString();
      }
    }

    public String getStatus(){
      return m_status;
    }

    public String getDescription(){
      return m_description;
    }
  }


  class UploadTask extends AsyncTask<Void, Integer, Integer> {
    private static final int SUCCESS = 0;
    /**
     * FAILED is a string resource id, and doInBackground can also return the file-not-found
     * resource id.
     */
    private static final int FAILED = R.string.msg_upload_failed;
    /**
     * A cancelled AsyncTask runs onCancelled instead of onPostExecute, so this value is normally
     * never shown.
     */
    private static final int CANCELED = -1;
    private UploadHandler responseHandler;
    private CustomMultipartEntity multipartContent;
    private HttpPost postRequest;
    private String title;
    private String name;
    private String text;
    private int progress;

    @Override
    protected void onPreExecute () {
      String message = getString(R.string.msg_uploading);
      String title = getString(R.string.applicationTitle);
      // Stored in the outer field so that onProgressUpdate and onPostExecute can reach the dialog.
      progressDialog = ProgressDialog.showDialog(getFragmentManager(), title, message);
    }



    @Override
    protected Integer doInBackground (Void... data) {

      try {

        return send(title, text, name);

      } catch (final FileNotFoundException e) {
        Log.e(TAG, e.getMessage(), e);
        return R.string.msg_upload_file_not_found;
      } catch (final IOException e) {
        // An IOException after stop() aborted the request is expected, so it is returned as FAILED
        // without logging.
        if (postRequest == null || !postRequest.isAborted()) {
          Log.e(TAG, e.getMessage(), e);
        }
        return FAILED;
      } catch (final Exception e) {
        Log.e(TAG, e.getMessage(), e);
        return FAILED;
      }
    }

    @Override
    protected void onPostExecute (Integer message) {
      if (progressDialog != null && progressDialog.isVisible()){
        progressDialog.dismiss();
      }

      // Only SUCCESS counts as success; every other code, file-not-found included, shows the
      // generic failure message.
      if (message == SUCCESS) {
        if (responseHandler != null) {
          // On success the user sees the description text sent back by the server.
          Toaster.showText(getActivity(), responseHandler.getDescription());
        }
      } else {
        Toaster.showText(getActivity(), R.string.msg_upload_failed);
      }

      UploadFormFragment.this.uploadTask = null;
      // The activity is closed after any outcome, unless it is already gone or closing.
      if (getActivity() != null && !getActivity().isFinishing()) {
        getActivity().finish();
      }
    }

    @Override
    protected void onCancelled () {
      UploadFormFragment.this.uploadTask = null;
      if (getActivity() != null && !getActivity().isFinishing()) {
        getActivity().finish();
      }
    }

    public void stop() {
      // cancel(true) interrupts the worker thread, and abort() closes the connection so a blocked
      // execute() returns at once.
      cancel(true);
      if (postRequest != null && !postRequest.isAborted()) {
        postRequest.abort();
      }
    }

    @Override
    protected void onProgressUpdate(Integer ... values) {
      int currentProgress = values[0];
      // Many writes give the same percentage, so only a higher value updates the dialog; for
      // example 37, 37, 38 updates it twice.
      if (currentProgress > progress) {
        progress = currentProgress;
        if(progressDialog != null){
          progressDialog.updateProgress(progress);
        }
      }
    }

    private int send (String title, String text, String name)throws IOException {
      final File file = newFile();
      // The percentage uses only the file's length while the count covers the whole body, so it
      // can exceed 100, for example 1,300 body bytes for a 1,000-byte file give 130.
      final long fileSize = file.length();
      final FileBody fileEntity = new FileBody(file);
      final StringBody titleString = new StringBody(title, Charset.defaultCharset());
      final StringBody descriptionString = new StringBody(text, Charset.defaultCharset());
      final StringBody nameString = new StringBody(name, Charset.defaultCharset());
      HttpClient httpClient = HttpUtil.newHttpClient(getActivity(), AppUtil.getCfg(getActivity()).userPsiphonProxy());
      String uploadUrl = AppUtil.getCfg(getActivity()).urlUpload();
      postRequest = new HttpPost(uploadUrl);
      ProgressListener progressListener = new ProgressListener() {

        @Override
        public void transferred (long transfered) {
          // The product is computed in long: for a 200 MB file 100 times the count reaches about
          // 2.1e10, which would overflow an int.
          publishProgress((int)((100 * transfered) / fileSize));

        }

        @Override
        public boolean isCancelled () {
          return UploadTask.this.isCancelled();
        }

      };
      multipartContent = new CustomMultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, progressListener);
      // The server reads the fields under these part names; the file goes in the "content" part.
      multipartContent.addPart("title", titleString);
      multipartContent.addPart("username", nameString);
      multipartContent.addPart("description", descriptionString);
      multipartContent.addPart("content", fileEntity);
      postRequest.setEntity(multipartContent);
      HttpResponse res = httpClient.execute(postRequest);

      // A cancel during the request makes execute() return or throw; checking here avoids parsing
      // a reply nobody waits for.
      if (isCancelled()) {
        return CANCELED;
      }

      HttpEntity resEntity = res.getEntity();
      if (resEntity != null) {
        InputStream content = resEntity.getContent();
        // If the parser could not be created, responseHandler stays null, the status check below
        // throws, and doInBackground turns that into FAILED.
        parseXml(new InputSource(content));
        // Consuming the reply releases the connection back to the client.
        resEntity.consumeContent();
        // Only an HTTP 200 reply whose status element says OK is a stored upload.
        if (res.getStatusLine().getStatusCode() != HttpStatus.SC_OK || !"OK".equals(responseHandler.getStatus())) {
          return FAILED;
        }
        // create note in upload file
        if(type == UploadFormActivity.CONTENT_TYPE_AUDIO) {
          ContentResolver cr = getActivity().getContentResolver();
          String where = "name = ? ";
          // The audio record name is the file name without its extension, for example "rec1.3gp"
          // gives "rec1".
          String[] whereArgs = new String[] {uri.getLastPathSegment().replaceAll(".3gp", "")};
          Cursor c = cr.query(Contract.AudioRecords.CONTENT_URI, null, where, whereArgs, null);
          if(c != null) {
            try {
              // The note is only changed when exactly one record matches, so an unclear match
              // changes nothing.
              if (c.getCount() == 1){
                c.moveToFirst();
                Contract.AudioRecord audioRecord = Contract.AudioRecordHelper.fromCursor(c);
                ContentValues cv = new ContentValues();
                String message = "Send to server at " + DateFormat.getMediumDateFormat(getActivity()).format(new Date(System.currentTimeMillis()));
                String newNote = audioRecord.note;
                if (newNote == null) {
                  newNote = message;
                } else {
                  // Earlier notes are kept, and each successful upload adds one line.
                  newNote += "\n"+message;
                }
                cv.put("note", newNote);
                cr.update(Contract.AudioRecords.buildAudioRecordUri(audioRecord.id), cv, null, null);
              }
            } finally {
              if (c != null) {
                c.close();
              }
            }
          }
        }
        return SUCCESS;
      } else {
        return FAILED;
      }

    }

    private File newFile() {
      final File file;
      // Text uploads use the app-private file written by createTextFile, while other types use the
      // path measured at setup.
      if(type == UploadFormActivity.CONTENT_TYPE_TEXT) {
        if (textFileName == null) {
          // This can only happen for a text upload that ran without createTextFile; doInBackground
          // turns the exception into FAILED.
          throw new RuntimeException("file not found");
        }
        file = getActivity().getFileStreamPath(textFileName);
      }else{
        file = new File(uri.getPath());
      }
      return file;
    }

    private void parseXml (InputSource xmlResponse) {

      SAXParserFactory spf = SAXParserFactory.newInstance();
      try {
        SAXParser sp = spf.newSAXParser();
        XMLReader xr = sp.getXMLReader();
        try {
          // External entity resolution is switched off, so the reply cannot make the parser fetch
          // other resources.
          xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
          xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
          // parser does not support these features
        }
        responseHandler = new UploadHandler();
        xr.setContentHandler(responseHandler);
        // Parse errors are only logged, so the handler may hold a null status, which send then
        // reports as failure.
        xr.parse(xmlResponse);
      } catch (ParserConfigurationException e) {
        Log.e(TAG, e.getMessage(), e);
      } catch (SAXException e) {
        Log.e(TAG, e.getMessage(), e);
      } catch (IOException e) {
        Log.e(TAG, e.getMessage(), e);
      }
    }
  }

}
