package de.blinkt.openvpn.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import dev.welrerel.vpn.R;

/**
 * The connect button of the main screen. It shows the connection state by its text and by a
 * background colour per state: grey when disconnected, yellow while connecting, green when connected.
 */
public class ConnectSwitch extends AppCompatTextView {
    private final GradientDrawable shape = new GradientDrawable();

    public ConnectSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        shape.setCornerRadius(28 * getResources().getDisplayMetrics().density);
        setBackground(shape);
        setDisconnected();
    }

    public void setChecked(boolean checked) {
        if (checked) {
            setConnected();
        } else {
            setDisconnected();
        }
    }

    public void setConnecting() {
        show(R.string.connecting, R.color.accent, R.color.primary);
    }

    public void setConnected() {
        show(R.string.connected, R.color.green, R.color.text);
    }

    public void setDisconnected() {
        show(R.string.not_connected, R.color.main_disconnected, R.color.text);
    }

    private void show(int text, int background, int textColor) {
        setText(text);
        shape.setColor(ContextCompat.getColor(getContext(), background));
        setTextColor(ContextCompat.getColor(getContext(), textColor));
    }
}
