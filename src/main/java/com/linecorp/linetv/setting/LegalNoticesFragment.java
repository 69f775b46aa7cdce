/*
 * Full-screen view of the bundled license.txt asset. onCreateView inflates a fresh layout and
 * keeps its TextView, and each onResume reads the whole asset as UTF-8 text into that view.
 * onDestroyView drops both view references.
 */
package com.linecorp.linetv.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.LazyFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Legal Notices를 보여주는 Full Screen Fragment
 */
public class LegalNoticesFragment extends LazyFragment {

    private TextView textView = null;
    private View rootView = null;

    /**
     * An empty arguments Bundle is attached; nothing in this class reads it.
     */
    public static LegalNoticesFragment newInstance() {
        Bundle args = new Bundle();
        LegalNoticesFragment fragment = new LegalNoticesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Both branches inflate a new layout; an older rootView still attached to a parent is
        // detached from it first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_legal_notices, container, false);
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }

            rootView = inflater.inflate(R.layout.fragment_legal_notices, container, false);
        }

        textView = rootView.findViewById(R.id.LegalNotices_TextView);

        return rootView;
    }

    @Override
    public void loadData() {
        // 사용하지 않는다. 라이선스는 loadLicense에서 직접 로드한다.
    }

    @Override
    public void onResume() {
        super.onResume();

        // The license is read again on every onResume() call after super.onResume().
        loadLicense();
    }

    @Override
    public void onDestroyView() {

        textView = null;
        rootView = null;

        super.onDestroyView();
    }

    /**
     * Needs the textView set in onCreateView, so it is called from onResume, after the view
     * exists.
     */
    private void loadLicense() {
        String license = readAsset("license.txt");
        textView.setText(license);
    }

    /**
     * Reads the whole asset in chunks through a char buffer sized from available(). On IOException
     * the error is logged and an empty string is returned, so the view shows no text.
     */
    private String readAsset(String fileName) {
        InputStream inputStream = null;
        String json = "";
        try {
            inputStream = getActivity().getAssets().open(fileName);

            // available() only sizes the buffer; the loop reads until end of stream, so a low
            // estimate still gets the whole file. With an estimate of 0, Math.max gives a 1-char
            // buffer, because a zero-length buffer would make read return 0 forever.
            int size = inputStream.available();
            char[] buffer = new char[Math.max(size, 1)];
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }

            json = builder.toString();
            // Closing the reader also closes inputStream; the second close in finally covers the
            // paths where the reader was never closed.
            reader.close();

        } catch (IOException ex) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ex);
        } finally {

            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ex) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ex);
            }
        }

        return json;
    }
}
