/*
 * Edits the basic settings of a VPN profile held by the base class. onCreateView looks up the
 * widgets, assigns each of the five file pickers a request code and wires both spinners to this
 * fragment. The auth type spinner drives updateVisibility, which hides every auth-specific section
 * and then shows the ones for the chosen position. saveToProfile copies widget state into the
 * profile and loadFromProfile does the reverse. Picker results come back through onActivityResult,
 * are routed by request code and are saved at once.
 */
package de.blinkt.openvpn.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.blinkt.openvpn.views.FileSelectLayout;

import dev.welrerel.vpn.R;

public class BasicSettingsFragment extends BaseSettingsFragment implements AdapterView.OnItemSelectedListener, FileSelectLayout.FileSelectListener {
    private View rootView;
    private FileSelectLayout certSelect;
    private FileSelectLayout keySelect;
    private Spinner typeSpinner;
    private FileSelectLayout caSelect;
    private FileSelectLayout pkcs12Select;
    private FileSelectLayout crlSelect;
    private CheckBox lzoCheck;
    private EditText passwordField;
    private EditText usernameField;
    private EditText keyPasswordField;
    private TextView pkcs12Password;
    private EditText profileNameField;
    private Spinner retrySpinner;
    /**
     * Maps each request code to its picker, so onActivityResult can find the picker that started a
     * result.
     */
    private SparseArray<FileSelectLayout> fileSelectLayouts = new SparseArray<>();

    /**
     * Request codes start at 1000 and follow registration order, so with onCreateView's order the CA is
     * 1000, cert 1001, key 1002, PKCS12 1003 and CRL 1004.
     */
    private void registerFileSelect(FileSelectLayout fileSelect, FileType.CertType type) {
        int requestCode = fileSelectLayouts.size() + 1000;
        fileSelectLayouts.put(requestCode, fileSelect);
        fileSelect.setup(this, requestCode, type);
    }

    /**
     * Every section is first reset to hidden, so parts shown for an earlier type never linger. The
     * CA picker is made non-clearable and the CRL row visible by default, and the cases below
     * override these.
     */
    private void updateVisibility(int authType) {
        rootView.findViewById(R.id.pkcs12).setVisibility(View.GONE);
        rootView.findViewById(R.id.certs).setVisibility(View.GONE);
        rootView.findViewById(R.id.statickeys).setVisibility(View.GONE);
        rootView.findViewById(R.id.keystore).setVisibility(View.GONE);
        rootView.findViewById(R.id.cacert).setVisibility(View.GONE);
        ((FileSelectLayout) rootView.findViewById(R.id.caselect)).setClearable(false);
        rootView.findViewById(R.id.userpassword).setVisibility(View.GONE);
        rootView.findViewById(R.id.key_password_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.external_auth).setVisibility(View.GONE);
        rootView.findViewById(R.id.crlfile).setVisibility(View.VISIBLE);


        // authType is the position selected in the type spinner
        switch (authType) {
            // Case 6 adds the username and password section, then falls through into case 1 for
            // PKCS12 and a clearable CA.
            case 6:
                rootView.findViewById(R.id.userpassword).setVisibility(View.VISIBLE);
            case 1:
                rootView.findViewById(R.id.pkcs12).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.cacert).setVisibility(View.VISIBLE);
                ((FileSelectLayout) rootView.findViewById(R.id.caselect)).setClearable(true);
                break;

            // Case 7 falls through into case 2 in the same way, adding username and password to
            // the keystore layout.
            case 7:
                rootView.findViewById(R.id.userpassword).setVisibility(View.VISIBLE);
            case 2:
                rootView.findViewById(R.id.keystore).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.cacert).setVisibility(View.VISIBLE);
                ((FileSelectLayout) rootView.findViewById(R.id.caselect)).setClearable(true);
                break;

            // Unlike the other CA-showing cases, this one leaves the CA picker non-clearable.
            case 3:
                rootView.findViewById(R.id.userpassword).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.cacert).setVisibility(View.VISIBLE);
                break;

            case 8:
                rootView.findViewById(R.id.external_auth).setVisibility(View.VISIBLE);
                break;

            // Case 5 falls through into case 0, so it gets the certificate section plus username
            // and password.
            case 5:
                rootView.findViewById(R.id.userpassword).setVisibility(View.VISIBLE);
            case 0:
                rootView.findViewById(R.id.certs).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.cacert).setVisibility(View.VISIBLE);
                // The key password row depends on profile state as well as the type.
                // onActivityResult therefore recomputes visibility after the key file changes.
                if (profile.needsKeyPassword())
                    rootView.findViewById(R.id.key_password_layout).setVisibility(View.VISIBLE);


                break;

            // Case 4 is the only case that hides the CRL row. Positions above 8 leave only the CRL
            // row visible.
            case 4:
                rootView.findViewById(R.id.statickeys).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.crlfile).setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pending edits are written into the profile before its UUID is stored under a key
        // prefixed with the package name.
        saveToProfile();
        if (profile != null)
            outState.putString(getActivity().getPackageName() + "profileUUID", profile.getUUID().toString());
    }

    /**
     * authType and authRetry are stored as raw spinner positions, so the spinner entry order must
     * match the case numbers in updateVisibility.
     */
    @Override
    protected void saveToProfile() {
        super.saveToProfile();
        profile.name = profileNameField.getText().toString();
        profile.caFile = caSelect.getData();
        profile.clientCertFile = certSelect.getData();
        profile.keyFile = keySelect.getData();
        profile.crlFile = crlSelect.getData();
        profile.useLzo = lzoCheck.isChecked();
        profile.authType = typeSpinner.getSelectedItemPosition();
        profile.pkcs12File = pkcs12Select.getData();
        profile.pkcs12Password = pkcs12Password.getText().toString();
        profile.password = passwordField.getText().toString();
        profile.username = usernameField.getText().toString();
        profile.keyPassword = keyPasswordField.getText().toString();
        profile.authRetry = retrySpinner.getSelectedItemPosition();
    }

    @Override
    protected void loadFromProfile() {
        super.loadFromProfile();
        profileNameField.setText(profile.name);
        certSelect.setData(profile.clientCertFile, getActivity());
        keySelect.setData(profile.keyFile, getActivity());
        caSelect.setData(profile.caFile, getActivity());
        crlSelect.setData(profile.crlFile, getActivity());
        lzoCheck.setChecked(profile.useLzo);
        // Choosing the saved type position changes the spinner selection, which reaches
        // updateVisibility through onItemSelected rather than by a direct call.
        typeSpinner.setSelection(profile.authType);
        pkcs12Select.setData(profile.pkcs12File, getActivity());
        pkcs12Password.setText(profile.pkcs12Password);
        usernameField.setText(profile.username);
        passwordField.setText(profile.password);
        keyPasswordField.setText(profile.keyPassword);
        retrySpinner.setSelection(profile.authRetry);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes from 1000 up are handled, which is the range registerFileSelect hands out.
        // For example, 1002 resolves to the key picker.
        if (resultCode == Activity.RESULT_OK && requestCode >= 1000) {
            FileSelectLayout fileSelectLayout = fileSelectLayouts.get(requestCode);
            fileSelectLayout.handleResult(data, getActivity());
            // Saving at once places the chosen file in the profile before needsKeyPassword is
            // consulted below.
            saveToProfile();

            if (fileSelectLayout == keySelect)
                updateVisibility(typeSpinner.getSelectedItemPosition());

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The retry spinner shares this listener, but its position is only read when saving.
        if (parent == typeSpinner) {
            updateVisibility(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        rootView = inflater.inflate(R.layout.basic_settings, container, false);

        profileNameField = rootView.findViewById(R.id.profilename);
        certSelect = rootView.findViewById(R.id.certselect);
        keySelect = rootView.findViewById(R.id.keyselect);
        caSelect = rootView.findViewById(R.id.caselect);
        pkcs12Select = rootView.findViewById(R.id.pkcs12select);
        crlSelect = rootView.findViewById(R.id.crlfile);
        lzoCheck = rootView.findViewById(R.id.lzo);
        typeSpinner = rootView.findViewById(R.id.type);
        pkcs12Password = rootView.findViewById(R.id.pkcs12password);
        usernameField = rootView.findViewById(R.id.auth_username);
        passwordField = rootView.findViewById(R.id.auth_password);
        keyPasswordField = rootView.findViewById(R.id.key_password);
        retrySpinner = rootView.findViewById(R.id.auth_retry);

        // Fields must be looked up before registration, because each setup call acts on the picker
        // view.
        registerFileSelect(caSelect, FileType.CertType.CA_CERTIFICATE);
        registerFileSelect(certSelect, FileType.CertType.CLIENT_CERTIFICATE);
        registerFileSelect(keySelect, FileType.CertType.KEYFILE);
        registerFileSelect(pkcs12Select, FileType.CertType.PKCS12);
        registerFileSelect(crlSelect, FileType.CertType.CRL_FILE);

        // Only the CA and CRL pickers get their defaults loaded. The certificate, key and PKCS12
        // pickers start from whatever loadFromProfile sets.
        caSelect.loadDefault();
        crlSelect.loadDefault();

        typeSpinner.setOnItemSelectedListener(this);
        retrySpinner.setOnItemSelectedListener(this);

        setupViews(rootView);
        return rootView;
    }


}
