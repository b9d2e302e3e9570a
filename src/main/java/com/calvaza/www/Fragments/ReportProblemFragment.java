/*
 * Lets the user report a problem by email. The title and description fields become the subject and
 * body of a send intent addressed to a fixed contact, but only when both fields have text.
 * setViews binds the fields and the button, and composeEmail builds the intent and opens a chooser
 * only if some app can handle it.
 */
package com.calvaza.www.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calvaza.www.R;

import soup.neumorphism.NeumorphButton;

public class ReportProblemFragment extends Fragment {


    public static final String TAG = "ReportProblemFragment";
    EditText problemTitle, problemDescription;
    NeumorphButton mailProblem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_report_problem, container, false);
        setViews(view);
        return view;
    }

    private void setViews(View view) {
        problemTitle = view.findViewById(R.id.problem_title);
        problemDescription = view.findViewById(R.id.problem_description);
        mailProblem = view.findViewById(R.id.mail_problem);
        String[] CONTACT = {"support@sabzineh.example"};
        mailProblem.setOnClickListener(v -> {
            // Both fields must be non-empty; whitespace-only text passes because nothing is
            // trimmed. If either field is empty, a toast asks for both.
            if (!problemTitle.getText().toString().equals("")&&!problemDescription.getText().toString()
                    .equals("")){
                composeEmail(CONTACT, problemTitle.getText().toString(),
                        problemDescription.getText().toString());
            }
            else Toast.makeText(getContext(),"لطفا عنوان و شرح خطا را وارد کنید.",Toast.LENGTH_SHORT).show();
        });

    }


    private void composeEmail(String[] addresses, String subject,String body) {
        // This mailto: intent is used only as the selector below, so only email apps are offered,
        // while the ACTION_SEND intent carries the address, subject and body as extras.
        Intent uriIntent = new Intent(Intent.ACTION_SENDTO);
        uriIntent.addCategory(Intent.CATEGORY_DEFAULT);
        uriIntent.setData(Uri.parse("mailto:"));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.addCategory(Intent.CATEGORY_DEFAULT);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // With the selector set, resolution follows the mailto: intent instead of matching every
        // app that accepts ACTION_SEND.
        emailIntent.setSelector(uriIntent);

        // If no app resolves the intent, nothing happens and the user sees no message.
        if (emailIntent.resolveActivity(getContext().getPackageManager()) != null) {
           getActivity().startActivity(Intent.createChooser(emailIntent,"ارسال بازخورد به سبزینه"));
        }
    }

}
