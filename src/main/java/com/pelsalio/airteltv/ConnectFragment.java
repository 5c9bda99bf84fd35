/*
 * Shows the connect screen, whose layout the constructor passes to Fragment to inflate. A tap on
 * the connect button trims the typed address. A blank address only sets a status message. Any
 * other address goes to the hosting activity's remote control, and the callback then writes the
 * success or failure text into the same status view.
 */
package com.pelsalio.airteltv;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The connect screen: the user types the box's address and connects through the shared Controller.
 */
public class ConnectFragment extends Fragment {
    public ConnectFragment() {
        super(R.layout.connect_fragment);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        EditText address = view.findViewById(R.id.address);
        TextView status = view.findViewById(R.id.status);
        view.findViewById(R.id.connect).setOnClickListener(button -> {
            String host = address.getText().toString().trim();
            if (host.isEmpty()) {
                status.setText(R.string.connect_empty_address);
                return;
            }
            ((Orchestrator) requireActivity()).getRemoteControl().connect(host, new ICallback() {
                @Override
                public void onSuccess() {
                    status.setText(R.string.connect_success);
                }

                @Override
                public void onFailure() {
                    status.setText(R.string.connect_failure);
                }
            });
        });
    }
}
