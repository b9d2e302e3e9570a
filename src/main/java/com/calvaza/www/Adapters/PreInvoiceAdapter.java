/*
 * Lists pre-invoices with their number, amount and Persian-calendar issue date. Each row has a
 * button that either opens the invoice PDF in the shared pdfView or starts a download. The file
 * sits directly in the canonical filesDir under the invoice's file name, and isFileDownloaded,
 * showPdf and WriteResponseBodyToDisk all build that same path. A PDF on disk is therefore what
 * marks a row as downloaded. Download progress from every row passes through the shared
 * mLastDownloadingInfo, which follows only the newest request.
 */
package com.calvaza.www.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Models.PreInvoice;
import com.calvaza.www.R;
import com.calvaza.www.Utils.DateConverter;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.ResponseBody;

public class PreInvoiceAdapter extends RecyclerView.Adapter<PreInvoiceAdapter.MyViewHolder> {

    final List<PreInvoice> preInvoiceList;
    final Context context;
    Activity activity;
    ProgressInfo mLastDownloadingInfo;
    ProgressInfo mLastUploadingInfo;
    /**
     * Overwritten on each bind, so it holds only the result for the row bound last.
     */
    boolean downloadStatus;
    PDFView pdfView;
    /**
     * mHandler posts onError work to the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public PreInvoiceAdapter(List<PreInvoice> preInvoiceList, Context context,Activity activity,PDFView pdfView) {
        this.preInvoiceList = preInvoiceList;
        this.context = context;
        this.activity = activity;
        this.pdfView = pdfView;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preinvoice_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PreInvoice preInvoice = preInvoiceList.get(position);

        holder.preinvoiceNumber.setText(preInvoice.getPreinvoiceNumber());
        holder.amount.setText(preInvoice.getAmount());

        holder.issueDate.setText(convertDateToPersian(preInvoice.getIssueDate()));


        // Only a file on disk changes the label; rows without one keep their existing text.
        downloadStatus = isFileDownloaded(preInvoice);
        if (downloadStatus) {
            holder.downloadButton.setText("نمایش");
        }

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click, since the file may have been written after this row was
                // bound.
                if (isFileDownloaded(preInvoice)) {
                    showPdf(preInvoice);
                } else {
                    // The invoice's file name is passed as the download link, and it is also the
                    // name the file is saved under.
                    downloadPreinvoiceFile(preInvoice.getFileName(), holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return preInvoiceList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView preinvoiceNumber;
        public TextView amount;
        public TextView issueDate;
        public TextView waitPleaseText;
        public ProgressBar downloadProgressBar;
        public AppCompatButton downloadButton;

        public MyViewHolder(View view) {
            super(view);
            preinvoiceNumber = view.findViewById(R.id.preinvoice_number_txt);
            amount = view.findViewById(R.id.amount_txt);
            issueDate = view.findViewById(R.id.issue_date_txt);
            waitPleaseText = view.findViewById(R.id.wait_please_txt);
            downloadProgressBar = view.findViewById(R.id.upload_download_progressbar);
            downloadButton = view.findViewById(R.id.download_button);
        }
    }


    /**
     * Builds the same canonical filesDir path that showPdf and doInBackground use, and reports
     * whether a file exists there.
     */
    private boolean isFileDownloaded(PreInvoice preInvoice) {

        File file = null;
        try {
            file = new File(context.getFilesDir().getCanonicalFile().getPath() + "/" + preInvoice.getFileName());
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file.exists();

    }

    private void downloadPreinvoiceFile(String downloadLink, MyViewHolder holder) {
    }

    /**
     * Makes the shared viewer visible and loads the PDF from the path isFileDownloaded checks,
     * with vertical swiping and the minimap turned on.
     */
    private void showPdf(PreInvoice preInvoice) {
        try {
            pdfView.setVisibility(View.VISIBLE);

            File file = new File(context.getFilesDir().getCanonicalFile().getPath() + "/" + preInvoice.getFileName());
            pdfView.fromFile(file).
                    defaultPage(1).
                    showMinimap(true).
                    enableSwipe(true).
                    swipeVertical(true).
                    load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fixed offsets of a yyyy-MM-dd string (year 0-4, month 5-7, day 8-10) and drops a
     * leading zero, so month "07" becomes "7". Nothing catches errors here, so a null, short or
     * non-numeric date throws out of onBindViewHolder. The DateConverter result is joined as
     * year/month/day.
     */
    private String convertDateToPersian(String date) {
        String persianDate;

        String year = date.substring(0, 4);
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);

        if (month.startsWith("0")) {
            month = month.substring(1);
        }

        if (day.startsWith("0")) {
            day = day.substring(1);
        }
        DateConverter dateConverter = new DateConverter();
        dateConverter.gregorianToPersian(Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
        persianDate = dateConverter.getYear() + "/" + dateConverter.getMonth() + "/" + dateConverter.getDay();

        return persianDate;
    }

    /**
     * Builds a listener that shows a row's bar and follows the adapter-wide mLastDownloadingInfo.
     * The first update seeds it. After that, with id 5 tracked, id 4 is ignored and id 6 takes
     * over. Each accepted update logs the percent and speed, and a finished request resets the bar
     * to 0.
     */
    private ProgressListener getDownloadListener(final ProgressBar downloadProgressBar) {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (mLastDownloadingInfo == null) {
                    mLastDownloadingInfo = progressInfo;
                }

                // skip updates from an older request, follow a newer one
                if (progressInfo.getId() < mLastDownloadingInfo.getId()) {
                    return;
                } else if (progressInfo.getId() > mLastDownloadingInfo.getId()) {
                    mLastDownloadingInfo = progressInfo;
                }

                int progress = mLastDownloadingInfo.getPercent();

                downloadProgressBar.setVisibility(View.VISIBLE);
                downloadProgressBar.setProgress(progress);
                Log.d("DownloadLog", "--Download-- " + progress + " %  " + mLastDownloadingInfo.getSpeed() + " byte/s  " + mLastDownloadingInfo.toString());

                if (mLastDownloadingInfo.isFinish()) {
                    downloadProgressBar.setProgress(0);
                    Log.d("DownloadLog", "--Download-- finish");
                }
            }

            @Override
            public void onError(long id, Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setProgress(0);
                    }
                });
            }
        };
    }

    /**
     * Saves a downloaded ResponseBody under the canonical files directory on a background thread.
     * The views and the context are held only through WeakReferences, so the task does not keep
     * them reachable. onPreExecute shows the bar and wait text, doInBackground streams the body,
     * onProgressUpdate moves the bar, and onPostExecute hides both and relabels the button on
     * success.
     */
    private static class WriteResponseBodyToDisk extends AsyncTask<Void, Integer, Integer> {

        private final ResponseBody responseBody;
        private final String fileName;
        private final WeakReference<ProgressBar> progressBarReference;
        private final WeakReference<TextView> textViewReference;
        private final WeakReference<Context> contextReference;
        private final WeakReference<AppCompatButton> appCompatButtonWeakReference;

        public WriteResponseBodyToDisk(ResponseBody responseBody, String fileName, ProgressBar progressBarReference, TextView textView, Context contextReference, AppCompatButton appCompatButton) {
            this.responseBody = responseBody;
            this.fileName = fileName;
            this.progressBarReference = new WeakReference<>(progressBarReference);
            this.textViewReference = new WeakReference<>(textView);
            this.contextReference = new WeakReference<>(contextReference);
            this.appCompatButtonWeakReference = new WeakReference<>(appCompatButton);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A max of 100 matches the percentages published in doInBackground.
            progressBarReference.get().setMax(100);
            progressBarReference.get().setVisibility(View.VISIBLE);
            textViewReference.get().setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            File written = null;
            try {
                String baseDir = contextReference.get().getFilesDir().getCanonicalFile().getPath();
                File file = new File(baseDir + "/" + fileName);
                // Rejects a name that resolves outside the files directory, such as one with ".."
                // segments; appending File.separator keeps a sibling folder whose name merely
                // starts with the base path from passing.
                if (!file.getCanonicalPath().startsWith(baseDir + File.separator)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                int fileSize = (int) responseBody.contentLength();
                InputStream is = responseBody.byteStream();

                // Set only after the path check passes, so a rejected name deletes nothing, while
                // any failure after this point deletes the partial file.
                written = file;
                OutputStream os = new FileOutputStream(file);

                long total = 0;
                int count = 0;

                byte[] data = new byte[4096];

                while ((count = is.read(data)) != -1) {
                    total += count;
                    // total is a long, so the multiplication does not overflow; for example, 4096
                    // of 16384 bytes gives 25.
                    int progress = (int) (total * 100 / fileSize);
                    publishProgress(progress);

                    os.write(data, 0, count);
                }

                os.flush();
                os.close();
                is.close();

            } catch (Exception e) {

                Log.e("Error: ", e.getMessage());

                if (written != null) {
                    written.delete();
                }
                // A non-null result, which onPostExecute reads as failure.
                return -1;
            }

            // A null result means the write completed; a failed write returns -1.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBarReference.get().setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {

            progressBarReference.get().setVisibility(View.GONE);
            textViewReference.get().setVisibility(View.GONE);
            // Any non-null result is a failure; the bar and text are already hidden, and no
            // message is shown.
            if (integer != null) {
                return;
            }
            // Uses the label that onBindViewHolder sets for files already on disk.
            appCompatButtonWeakReference.get().setText("نمایش");
            Toast.makeText(contextReference.get(), "دانلود با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();

        }
    }

}
