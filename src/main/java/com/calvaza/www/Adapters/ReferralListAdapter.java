/*
 * Binds a list of Referral records to RecyclerView rows, showing each one's name, home place,
 * phone number and a day countdown derived from its expireAt timestamp. onCreateViewHolder
 * inflates a row and MyViewHolder caches its child views once; onBindViewHolder then fills them
 * from the list entry at that position. Both timestamps go through convertStringToDate, and the
 * call icon opens the dialer through the host MainActivity.
 */
package com.calvaza.www.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Activities.MainActivity;
import com.calvaza.www.Models.Referral;
import com.calvaza.www.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReferralListAdapter extends RecyclerView.Adapter<ReferralListAdapter.MyViewHolder> {

    private final List<Referral> referralList;
    private final Context context;
    private final MainActivity mainActivity;
    private int PERMISSION_ID = 2000;


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.referrals_layout, parent, false);
        return new ReferralListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Referral referral = referralList.get(position);

        holder.farmerName.setText(referral.getFirst_and_last_name());
        holder.origin.setText(referral.getHome_village_city());
        holder.phoneNumber.setText(referral.getPhone_number());

        Date expireAt_Date = convertStringToDate(referral.getExpireAt());
        // Formatting now and parsing it back drops milliseconds, so both dates share the same
        // second precision.
        Date currentDate_Date = convertStringToDate((new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).format(new Date()));

        // Positive once expireAt has passed; for a future expiry it is negative, making result
        // exceed 180.
        long distance = currentDate_Date.getTime() - expireAt_Date.getTime();

        // Truncates toward zero, e.g. 10.6 days elapsed gives 10, so result is 170.
        int daysToSubtract = (int) (distance / (24 * 60 * 60 * 1000));

        // Days left out of a 180-day window
        int result = 180 - daysToSubtract;

        // Beyond 180 days the progress bar and countdown text are cleared, as on a new row.
        if (daysToSubtract <= 180) {
            holder.countDownProgressBar.setProgress(result);
            holder.txtCountDown.setText(result + "روز");
        } else {
            holder.countDownProgressBar.setProgress(0);
            holder.txtCountDown.setText("");
        }

        // A new listener is set on every bind, so a recycled holder dials the current row's
        // number.
        holder.takeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel: " + referral.getPhone_number()));
                mainActivity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return referralList.size();
    }

    /**
     * The list is stored by reference; context must be a MainActivity or the cast throws
     * ClassCastException.
     */
    public ReferralListAdapter(List<Referral> referralList, Context context) {
        this.referralList = referralList;
        this.context = context;
        this.mainActivity = (MainActivity) context;

    }

    /**
     * Parses the same pattern used for the current time; on a ParseException it falls back to the
     * moment of the call, so that row shows a full 180 days.
     */
    private Date convertStringToDate(String datetimeString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = new Date();

        try {
            date = dateFormat.parse(datetimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Looks up the row's views once so binds reuse them.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView farmerName, origin, txtCountDown, phoneNumber;
        public ProgressBar countDownProgressBar;
        public ImageView takeCall;

        public MyViewHolder(View view) {

            super(view);
            farmerName = view.findViewById(R.id.farmer_name_text);
            origin = view.findViewById(R.id.origin_text);
            phoneNumber = view.findViewById(R.id.phone_number_text);
            txtCountDown = view.findViewById(R.id.txt_count_down);
            countDownProgressBar = view.findViewById(R.id.count_down_progressbar);
            takeCall = view.findViewById(R.id.take_call);
        }
    }

}
