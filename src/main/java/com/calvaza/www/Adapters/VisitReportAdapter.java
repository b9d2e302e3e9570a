package com.calvaza.www.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Models.VisitReport;
import com.calvaza.www.R;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import me.jessyan.progressmanager.body.ProgressInfo;

import okhttp3.ResponseBody;

import soup.neumorphism.NeumorphCardView;

public class VisitReportAdapter extends RecyclerView.Adapter<VisitReportAdapter.MyViewHolder> {
    List<VisitReport> visitReportsList;
    Activity activity;
    final Context context;
    /**
     * Single viewer shared by every row; showPdf reloads it with whichever report was tapped last
     * and makes it visible.
     */
    PDFView pdfView;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the adapter; onError
     * posts its reset of the progress bar through it.
     */
    Handler mHandler;
    public VisitReportAdapter(List<VisitReport> visitReportsList, Context context, Activity activity, PDFView pdfView) {
        this.visitReportsList = visitReportsList;
        this.context = context;
        this.activity = activity;
        this.pdfView = pdfView;
        mHandler = new Handler();
    }

    @Override
    public VisitReportAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.visit_report_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        VisitReport visitReport = visitReportsList.get(position);
        // getFiles must contain at least one '=', or files[1] throws. Element 1 is the text
        // between the first and second '=', so "a=b.pdf" gives "b.pdf", which is used as the file
        // name inside the product folder.
        String[] files = visitReport.getFiles().split("=");
        holder.productName.setText(visitReport.getProductPersianName());
        holder.expertName.setText(visitReport.getExpertName());
        // The int date is printed as plain digits and then regrouped with slashes, so 12345678 is
        // shown as "1234/56/78".
        holder.visitDate.setText(convertDateToUserFriendlyFormat(scientificNumberToNormal(visitReport.getDate())));
        // downloadStatus is one field shared by all rows, so after binding it only holds the
        // result for the row bound last.
        downloadStatus = isFileDownloaded(visitReport, files[1]);
        if (downloadStatus) {
            holder.downloadButtonTxt.setText("نمایش");
        }
        holder.downloadButton.setOnClickListener(v -> {
            // Existence is checked again at tap time instead of reusing the bind-time result, so a
            // file written after binding is opened rather than fetched again.
            if (isFileDownloaded(visitReport, files[1])) {
                showPdf(visitReport, files[1]);
            } else {
                // Hiding and disabling the button keeps a second tap from starting another fetch
                // for the same row while one is in progress.
                holder.downloadButton.setEnabled(false);
                holder.downloadButton.setVisibility(View.INVISIBLE);
                downloadVisitReportFile(files[1], holder, visitReport.getProduct());
            }
        });
    }

    /**
     * Only the existence of the path is checked, not its size or content.
     */
    private boolean isFileDownloaded(VisitReport visitReport, String file) {
        File checkIfExist = new File(context.getFilesDir().getAbsolutePath() + "/visitReports/" + visitReport.getProduct() + "/" + file);
        return checkIfExist.exists();
    }

    private void showPdf(VisitReport visitReport, String file) {
        pdfView.setVisibility(View.VISIBLE);
        File pdfFile = new File(context.getFilesDir().getAbsolutePath() + "/visitReports/" + visitReport.getProduct() + "/" + file);
        pdfView.fromFile(pdfFile)
                .defaultPage(1)
                .showMinimap(true)
                .enableSwipe(true)
                .swipeVertical(true)
                .load();
    }

    @Override
    public int getItemCount() {
        return visitReportsList.size();
    }

    /**
     * The pattern has no grouping separator, so an int comes out as plain digits: 12345678 gives
     * "12345678", and a negative value keeps its minus sign.
     */
    private String scientificNumberToNormal(int number) {
        DecimalFormat numberFormat = new DecimalFormat("########");
        return numberFormat.format(number);
    }

    /**
     * Splits into the first 4 characters, the next 2 and the rest: "12345678" gives "1234/56/78"
     * and "123456" gives "1234/56/". Input shorter than 6 characters, or null, makes the substring
     * step throw, and the method then returns "".
     */
    private String convertDateToUserFriendlyFormat(String date) {
        String friendlyDate = "";
        try {
            friendlyDate = date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6);
        } catch (Exception e) {
            return friendlyDate;
        }
        return friendlyDate;
    }

    /**
     * Newest progress record seen by any listener from getDownloadListener; it is one field for
     * the whole adapter, so listeners for different rows share it and compete by request id.
     */
    ProgressInfo mLastDownloadingInfo;

    /**
     * The listener drives the given bar from the newest request only. With id 5 tracked, an update
     * from id 4 is dropped and an update from id 6 becomes the tracked record.
     */
    private ProgressListener getDownloadListener(final ProgressBar downloadProgressBar) {
        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                if (mLastDownloadingInfo == null) {
                    mLastDownloadingInfo = progressInfo;
                }
                // Ignore progress from older requests; a newer request replaces the tracked one
                if (progressInfo.getId() < mLastDownloadingInfo.getId()) {
                    return;
                } else if (progressInfo.getId() > mLastDownloadingInfo.getId()) {
                    mLastDownloadingInfo = progressInfo;
                }
                int percent = mLastDownloadingInfo.getPercent();
                downloadProgressBar.setProgress(percent);

                // When the tracked request reports finished, the bar is set to its final percent
                // and then dropped back to 0 in the same call.
                if (mLastDownloadingInfo.isFinish()) {
                    downloadProgressBar.setProgress(0);
                }
            }

            @Override
            public void onError(long id, Exception e) {
                // The reset runs on the handler's looper thread, whichever thread reports the
                // error.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgressBar.setProgress(0);
                    }
                });
            }
        };
    }

    boolean downloadStatus;

    private void downloadVisitReportFile(String url, final MyViewHolder holder, String product) {
    }

    /**
     * Writes an HTTP response body to visitReports/<productName>/<fileName> off the main thread
     * and reflects progress in the views it was given. Views and context are held through weak
     * references, so the running task alone does not keep them reachable.
     */
    private static class WriteResponseBodyToDisk extends AsyncTask<Void, Integer, Integer> {
        private final WeakReference<ProgressBar> progressBarReference;
        private final WeakReference<TextView> textViewReference;
        private final WeakReference<NeumorphCardView> downloadWeakReference;
        private final WeakReference<TextView> downloadTextWeakReference;
        private final WeakReference<Context> contextReference;

        private final ResponseBody responseBody;
        private final String productName;
        private final String fileName;

        public WriteResponseBodyToDisk(ResponseBody responseBody, String productName, String fileName, ProgressBar progressBar,
                                       TextView textView, Context context, NeumorphCardView downloadWeakReference, TextView downloadTextWeakReference) {
            this.responseBody = responseBody;
            this.productName = productName;
            this.fileName = fileName;

            progressBarReference = new WeakReference<>(progressBar);
            textViewReference = new WeakReference<>(textView);
            contextReference = new WeakReference<>(context);
            this.downloadWeakReference = new WeakReference<>(downloadWeakReference);
            this.downloadTextWeakReference = new WeakReference<>(downloadTextWeakReference);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A max of 100 matches the percentages that writeToFile publishes.
            progressBarReference.get().setMax(100);
            progressBarReference.get().setVisibility(View.VISIBLE);
            textViewReference.get().setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                // The folder is created on first use. If mkdirs reports failure, nothing is
                // written and the method still returns null.
                File directory = new File(contextReference.get().getFilesDir().getAbsolutePath() + "/visitReports/" + productName + "/");
                if (!directory.exists()) {
                    if (directory.mkdirs()) {
                        writeToFile();
                    }
                } else {
                    writeToFile();
                }
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // When the write fails, the partly written file is removed so isFileDownloaded
                // does not report it as present. The -1 result tells onPostExecute to skip the
                // label change and the success toast.
                new File(contextReference.get().getFilesDir().getAbsolutePath() + "/visitReports/" + productName + "/" + fileName).delete();
                return -1;
            }
            // Returns null when writing completed, or when it was skipped because mkdirs failed;
            // onPostExecute then shows the success toast.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBarReference.get().setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            progressBarReference.get().setVisibility(View.INVISIBLE);
            textViewReference.get().setVisibility(View.INVISIBLE);
            if (integer == null) {
                downloadTextWeakReference.get().setText("نمایش");
                Toast.makeText(contextReference.get(), "دانلود با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
            }
            // The download button is shown and enabled again on both success and failure, undoing
            // the hide done when the row's button was tapped.
            downloadWeakReference.get().setVisibility(View.VISIBLE);
            downloadWeakReference.get().setEnabled(true);
        }

        private void writeToFile() throws IOException {
            File pdfFile = new File(contextReference.get().getFilesDir().getAbsolutePath() + "/visitReports/" + productName + "/" + fileName);
            // contentLength is the total used for percentages. For 8192 bytes read in 4096-byte
            // chunks, the loop publishes 50 and then 100.
            int fileSize = (int) responseBody.contentLength();
            InputStream inputStream = responseBody.byteStream();
            OutputStream outputStream = new FileOutputStream(pdfFile);
            byte[] data = new byte[4096];
            long total = 0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                total += count;
                // total is a long, so total * 100 is computed without int overflow before the
                // division; progress is published before each chunk is written.
                publishProgress((int) ((total * 100) / fileSize));
                outputStream.write(data, 0, count);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Looks up each row view once per holder, so binding a recycled row reuses the same
     * references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView productName, expertName, visitDate, waitPleaseText;
        public ProgressBar downloadProgressBar;
        public TextView downloadButtonTxt;
        public NeumorphCardView downloadButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.product_name_text);
            expertName = itemView.findViewById(R.id.expert_name_text);
            visitDate = itemView.findViewById(R.id.visit_date_text);
            waitPleaseText = itemView.findViewById(R.id.wait_please_text);
            downloadProgressBar = itemView.findViewById(R.id.upload_download_progressbar);
            downloadButtonTxt = itemView.findViewById(R.id.download_button_txt);
            downloadButton = itemView.findViewById(R.id.download_button);
        }
    }
}
