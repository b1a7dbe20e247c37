// Stand-in for the VPN core's file picker row: a label with the chosen file, a select button that
// asks the system picker for a file, and a clear button. The picked file is kept inline as text
// (PKCS12, being binary, as Base64).
package de.blinkt.openvpn.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.blinkt.openvpn.dialogs.FileType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileSelectLayout extends LinearLayout {
    public static final String INLINE = "[[INLINE]]";

    /** Fragment already has this method, so a settings fragment needs no code for it. */
    public interface FileSelectListener {
        void startActivityForResult(Intent intent, int requestCode);
    }

    private final TextView label;
    private final Button selectButton;
    private final Button clearButton;
    private FileType.CertType type;
    private String data;
    private String fileName;

    public FileSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        label = new TextView(context);
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        selectButton = new Button(context);
        selectButton.setText("Select");
        addView(selectButton);
        clearButton = new Button(context);
        clearButton.setText("Clear");
        clearButton.setOnClickListener(v -> setData(null, context));
        addView(clearButton);
    }

    public void setup(FileSelectListener listener, int requestCode, FileType.CertType type) {
        this.type = type;
        selectButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            listener.startActivityForResult(intent, requestCode);
        });
        showData();
    }

    public void setClearable(boolean clearable) {
        clearButton.setVisibility(clearable ? View.VISIBLE : View.GONE);
    }

    public String getData() {
        return data;
    }

    public void setData(String data, Context c) {
        this.data = data;
        fileName = null;
        showData();
    }

    /** There is no default file, so this clears the row. */
    public void loadDefault() {
        setData(null, getContext());
    }

    public void handleResult(Intent data, Context c) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) return;
        try (InputStream in = c.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException(uri.toString());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            String text = type == FileType.CertType.PKCS12
                    ? Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
                    : new String(out.toByteArray(), StandardCharsets.UTF_8);
            setData(INLINE + text, c);
            fileName = uri.getLastPathSegment();
            showData();
        } catch (IOException | SecurityException e) {
            Toast.makeText(c, "Could not read the file: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void showData() {
        String kind = type == null ? "File" : type.name().replace('_', ' ').toLowerCase();
        String shown;
        if (data == null || data.isEmpty()) shown = "(none)";
        else if (fileName != null) shown = fileName;
        else if (data.startsWith(INLINE)) shown = "(imported)";
        else shown = data;
        label.setText(kind + ": " + shown);
    }
}
