package example;

import android.app.Activity;
import android.content.Intent;

import app.security.StringDecoder;

import capture.model.DocumentConfig;
import capture.model.DocumentType;

import com.dorlemex.documentdetector.DocumentDetectorActivity;
import com.dorlemex.documentdetector.input.DocumentDetector;

import result.DocumentDetectorResult;

/**
 * The host app's part: it configures the detector, starts its screen for a result and reads the
 * result it returns.
 */
public class HostActivity extends Activity {

    public static final int DETECTOR_REQUEST = 7;

    public DocumentDetectorResult result;
    public int resultCode = -2;

    public void startDetector(String mobileToken, boolean upload) {
        DocumentDetector detector = new DocumentDetector.Builder(mobileToken)
                .setDocumentSteps(new DocumentConfig[]{
                        new DocumentConfig(DocumentType.CNH_FRONT),
                        new DocumentConfig(DocumentType.CNH_BACK)})
                .setUploadSettings(new capture.model.UploadSettings(upload))
                .build();
        Intent intent = new Intent(this, DocumentDetectorActivity.class);
        intent.putExtra(StringDecoder.decodeString(-5453188246301526591L), detector);
        startActivityForResult(intent, DETECTOR_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DETECTOR_REQUEST) {
            this.resultCode = resultCode;
            result = data == null ? null : (DocumentDetectorResult) data.getSerializableExtra(
                    StringDecoder.decodeString(-5453189822554524223L));
        }
    }
}
