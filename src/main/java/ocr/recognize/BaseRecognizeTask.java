/*
 * Drives the recognition engine through one run. The constructor creates the engine object and
 * stores the region and domain settings. onPreExecute initializes the engine and loads the domain
 * for recognizeType on the UI thread, and doInBackground hands the work to a subclass hook.
 * onPostExecute releases the engine, may flag the shared result, and then calls the finish
 * listener. The reader field is shared with subclasses and is set to null on release, so it can
 * only be used between onPreExecute and onPostExecute. setLanguage and setRecognizeCallback must
 * be called before execute, because setDomains reads the language and onPostExecute calls the
 * listener.
 */
package ocr.recognize;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;

import app.media.Logger;

import com.quariro.izmobilereader.IZMobileReaderJNI;
import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.data.RecognizeResult;

import java.util.Vector;

public abstract class BaseRecognizeTask extends AsyncTask<Void, Void, Void> {
    protected int recognizeType;
    protected boolean enabledFlag;
    protected Context context;

    private OnFinishListener finishCallback;

    protected IZMobileReaderJNI reader;
    protected Rect roi;
    protected Rect shrunkRoi;
    protected Rect expandedRoi;
    protected Point[] points;
    /**
     * Only the nine-argument constructor sets innerRect and outerRect; doInBackground passes them
     * to recognizeInRects for recognizeType 10, and they are null after the other constructors.
     */
    private Rect innerRect;
    private Rect outerRect;
    private String domainName;
    private String domainFile;
    private String bizRegiDbPath;
    private int language = 0;

    //roi 를 사용하는 생성자
    public BaseRecognizeTask(Context context, Rect roi, String name, String file, String bizRegiDbFile, int recognizeType, boolean enabledFlag) {
        this.context = context;
        this.reader = new IZMobileReaderJNI();
        this.roi = new Rect();
        this.shrunkRoi = new Rect();
        this.expandedRoi = new Rect();
        Logger.log("e", "jdoe roi = " + roi);
        // For recognizeType 6 the passed roi is ignored, so roi, shrunkRoi and expandedRoi stay
        // empty rectangles.
        if (recognizeType != 6) {
            // Example for shrunkRoi: roi (100,200)-(500,400) is 400 wide and 200 high, so
            // shrunkRoi becomes (180,240)-(420,360); the int casts truncate toward zero.
            this.roi = roi;
            //기존 roi 보다 가로 20% 씩, 세로 20% 씩 줄인 값으로 shrunkRoi 를 설정.
            shrunkRoi.left = (int) (roi.left + (roi.width() * 0.2));
            shrunkRoi.right = (int) (roi.right - (roi.width() * 0.2));
            shrunkRoi.top = (int) (roi.top + (roi.height() * 0.2));
            shrunkRoi.bottom = (int) (roi.bottom - (roi.height() * 0.2));

            //기존 roi 를 left 값의 50% 만큼 가로로, top 값의 50% 만큼 세로로 늘인 값으로 expandedRoi 을 설정.
            expandedRoi.left = (int) (roi.left - (roi.left * 0.5));
            // Each side moves out by half of roi.left horizontally and half of roi.top vertically,
            // not by a share of the width or height. The same roi (100,200)-(500,400) gives
            // expandedRoi (50,100)-(550,500), and a roi at the top-left corner is not expanded at
            // all.
            expandedRoi.right = (int) (roi.right + (roi.left * 0.5));
            expandedRoi.top = (int) (roi.top - (roi.top * 0.5));
            expandedRoi.bottom = (int) (roi.bottom + (roi.top * 0.5));
        }
        this.domainName = name;
        this.domainFile = file;
        this.bizRegiDbPath = bizRegiDbFile;
        this.recognizeType = recognizeType;
        this.enabledFlag = enabledFlag;
    }

    //point 를 사용하는 생성자
    public BaseRecognizeTask(Context context, Point[] points, String name, String file, String bizRegiDbFile, int recognizeType, boolean enabledFlag) {
        // Leaves roi, shrunkRoi and expandedRoi null; subclasses read the corner points through
        // getPoints.
        this.context = context;
        this.reader = new IZMobileReaderJNI();
        this.points = points;
        this.domainName = name;
        this.domainFile = file;
        this.bizRegiDbPath = bizRegiDbFile;
        this.recognizeType = recognizeType;
        this.enabledFlag = enabledFlag;
    }

    //innerRect, outerRect 를 받는 생성자 (recognizeType 10 에서 사용)
    public BaseRecognizeTask(Context context, Rect roi, String name, String file, String bizRegiDbFile, int recognizeType, boolean enabledFlag, Rect innerRect, Rect outerRect) {
        // Stores roi as given without deriving shrunkRoi or expandedRoi, which stay null.
        this.context = context;
        this.reader = new IZMobileReaderJNI();
        this.domainName = name;
        this.domainFile = file;
        this.bizRegiDbPath = bizRegiDbFile;
        this.recognizeType = recognizeType;
        this.enabledFlag = enabledFlag;
        this.roi = roi;
        this.innerRect = innerRect;
        this.outerRect = outerRect;
    }

    /**
     * Runs in onPreExecute before setDomains; the init return code is only logged, so a failed
     * init does not stop the task.
     */
    private void initEngine() {
        int ret = reader.init(context);
        Logger.log("d", "[인식기] 초기화 :" + ret);
    }

    /**
     * Nulling the reader makes a second call do nothing, and subclasses can no longer use the
     * engine after onPostExecute.
     */
    private void releaseEngine() {
        if (reader != null) {
            reader.release();
            reader = null;
        }
    }

    protected abstract void recognizeInRects(Context context, Rect roi, Rect referRect);
    protected abstract void recognizeInContext(Context context);

    public void setRotation(int rotation) {

    }

    /**
     * Wraps the single domain name and file in one-element vectors and picks the domain code by
     * recognizeType. Types without a branch, such as 2 or 7, load no domain but still get the
     * configuration at the end. ret stays -1 in the log unless the branch for 4, 10 or 16 captured
     * a return value.
     */
    private void setDomains() {
        Vector<String> domainName = new Vector<>();
        Vector<String> domainFile = new Vector<String>();

        domainName.add(this.domainName);
        domainFile.add(this.domainFile);

        int ret = -1;
        if (recognizeType == 1) {
            reader.setDomain(10, domainName, domainFile);
        }
        else if (recognizeType == 3 || recognizeType == 8) {
            reader.setDomain(11, domainName, domainFile);
        }
        else if (recognizeType == 4) {
            MIDReaderProfile midReaderProfile = MIDReaderProfile.getInstance();
            Logger.log("e", "jdoe mLanguage = " + language);
            int lang = 0;
            // Languages 1 and 2 each select their own lexicon and language code, and 0 selects the
            // default lexicon with code 0. Any other value keeps the lexicon name already held by
            // the profile singleton, also with code 0.
            if(language == 1)
            {
                midReaderProfile.LEX_FILE_NAME = "InzBrLt.lex";
                lang = 10;
            }
            else if(language == 2)
            {
                midReaderProfile.LEX_FILE_NAME =  "InzBrCn.lex";
                lang = 50;
            }
            else  if(language == 0)
            {
                midReaderProfile.LEX_FILE_NAME = "InzBrKr.lex";
            }

            // The lexicon name is resolved to a path by Logger.saveDataFile. That path replaces
            // both the file list passed to the engine and the stored domainFile field.
            String lexFilePath = Logger.saveDataFile(context, midReaderProfile.LEX_FILE_NAME, false);
            Vector<String> lexFilePathArr = new Vector<String>();
            lexFilePathArr.add(lexFilePath);
            this.domainFile = lexFilePath;
            reader.setDomain(20, domainName, lexFilePathArr);
            ret = reader.setLanguageCode(lang, 31);
        }
        else if (recognizeType == 5) {
            reader.setDomain(30, domainName, domainFile);
        }
        else if (recognizeType == 6) {
            reader.setDomain(40, domainName, domainFile);
            reader.setBizRegiDb(bizRegiDbPath);
        }
        else if (recognizeType == 10) {
            ret = reader.setDomain(50, domainName, domainFile);
        }
        else if (recognizeType == 16) {
            ret = reader.setDomain(60, domainName, domainFile);
        }


        Logger.log("e", "jdoe SETDOMAIN results " + ret);

        // Only recognizeType 8 gets the "paper" setting; every other type, including those that
        // loaded no domain, gets "card".
        if (recognizeType == 8) {
            reader.setConfigurations(10, 5002, "paper");
        } else {
            reader.setConfigurations(10, 5002, "card");
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // recognizeType 10 is the only type routed to recognizeInRects, with innerRect as the
        // region and outerRect as the reference; all others run recognizeInContext.
        if (recognizeType == 10) {
            recognizeInRects(context, innerRect, outerRect);
        } else {
            recognizeInContext(context);
        }
        return null;
    }

    /**
     * Null unless the Point[] constructor was used.
     */
    protected Point[] getPoints() {
        return points;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The engine is released before the listener runs, so listener code must not rely on this
        // task's reader.
        releaseEngine();
        if (MIDReaderProfile.getInstance().IS_USE_FACEPRINT) {
            // The compared value is the same one the ID card and passport tasks pass to
            // setRecognizeResult. The result is marked QA-checked only when face-print use is on
            // and the stored value matches.
            if(RecognizeResult.getInstance().getRetValue() == 353637664)
            {
                RecognizeResult.getInstance().setQAChecked(true);
            }
        }
        finishCallback.onFinish();
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        initEngine();
        setDomains();
        super.onPreExecute();
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setRecognizeCallback(OnFinishListener callback) {
        this.finishCallback = callback;
    }
}
