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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.www.Models.NutritionProgram;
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

import soup.neumorphism.NeumorphCardView;

public class NutrientProgramAdapter extends RecyclerView.Adapter<NutrientProgramAdapter.MyViewHolder> {

    /**
     * Read by position in onBindViewHolder and sized in getItemCount; the adapter keeps the
     * caller's list reference, not a copy, and reads it on every bind.
     */
    List<NutritionProgram> nutritionProgramList;
    final Context context;
    /**
     * Progress of the most recent download request seen by any row's listener; it is null until
     * the first update arrives and is shared across all rows.
     */
    ProgressInfo mLastDownloadingInfo;
    Activity activity;
    /**
     * Overwritten on every bind with that row's result, so it holds only the state of the row
     * bound last.
     */
    boolean downloadStatus;
    /**
     * Viewer that lives outside the list; showPdf makes it visible and loads the chosen file into
     * it.
     */
    PDFView pdfView;
    /**
     * The no-argument Handler constructor ties it to the looper of the thread that builds the
     * adapter; onError posts its progress reset through it.
     */
    Handler mHandler;

    public NutrientProgramAdapter(List<NutritionProgram> nutritionProgramList, Context context,Activity activity,PDFView pdfView) {
        this.nutritionProgramList = nutritionProgramList;
        this.context = context;
        this.activity = activity;
        this.pdfView = pdfView;
        mHandler = new Handler();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nutrient_program_layout, parent, false);
        return new NutrientProgramAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        NutritionProgram nutritionProgram = nutritionProgramList.get(position);
        String fileName = nutritionProgram.getMealPlanFile();
        // The download link is the text after the first "ir/" and before any later "ir/"; a path
        // with no "ir/" gives a one-element array, and index 1 then throws.
        String[] splittedFileName = fileName.split("ir/");
        String[] actualFileName = fileName.split("/");

        String downloadFileLink = splittedFileName[1];
        // The local name is the last "/" segment, so ".../plans/diet.pdf" becomes "diet.pdf"; this
        // name is both checked on disk and used to save the download.
        fileName = actualFileName[actualFileName.length - 1];

        holder.nutrientProgramName.setText(nutritionProgram.getProduct().getPersianName());
        holder.editionDate.setText(convertDateToPersian(nutritionProgram.getDate()));

        // Only a downloaded file changes the label; rows whose file is missing keep their existing
        // label text.
        downloadStatus = isFileDownloaded(nutritionProgram,fileName);
        if (downloadStatus) {
            holder.downloadButtonTxt.setText("نمایش");
        }

        // Copied to an effectively final local so the click lambda can capture it, since fileName
        // was reassigned above.
        String finalFileName = fileName;
        holder.downloadButton.setOnClickListener(v -> {
            // Checked again at click time, because a download that finished after binding would
            // make the bind-time result stale.
            if (isFileDownloaded(nutritionProgram,finalFileName)) {
                showPdf(nutritionProgram,finalFileName);
            } else {
                // Hidden and disabled so a second tap cannot start another download;
                // WriteResponseBodyToDisk.onPostExecute shows and enables the button again on both
                // success and failure.
                holder.downloadButton.setEnabled(false);
                holder.downloadButton.setVisibility(View.INVISIBLE);
                downloadNutrientProgramFile(downloadFileLink, finalFileName,holder,nutritionProgram.getProduct().getProduct());
            }
        });

    }

    @Override
    public int getItemCount() {
        return nutritionProgramList.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nutrientProgramName;
        public TextView editionDate;
        public TextView waitPleaseText;
        public TextView downloadButtonTxt;
        public ProgressBar downloadProgressBar;
        public NeumorphCardView downloadButton;

        public MyViewHolder(View view) {
            super(view);
            nutrientProgramName = view.findViewById(R.id.nutrient_program_name_txt);
            editionDate = view.findViewById(R.id.edition_date_txt);
            waitPleaseText = view.findViewById(R.id.wait_please_txt);
            downloadButtonTxt = view.findViewById(R.id.download_button_txt);
            downloadProgressBar = view.findViewById(R.id.upload_download_progressbar);
            downloadButton = view.findViewById(R.id.download_button);
        }
    }

    /**
     * Reports whether the PDF exists at filesDir/nutritionPrograms/<product>/<fileName>, the path
     * showPdf reads and writeToFile writes.
     */
    private boolean isFileDownloaded(NutritionProgram nutritionProgram,String fileName) {

        File file = new File(context.getFilesDir().getAbsolutePath() + "/nutritionPrograms/" + nutritionProgram.getProduct().getProduct() + "/" + fileName);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    private void downloadNutrientProgramFile(String downloadLink, String fileName, MyViewHolder holder,String product) {
    }

    /**
     * Makes the shared viewer visible, then loads the file from the same per-product path
     * isFileDownloaded checks, with vertical swiping and the minimap turned on.
     */
    private void showPdf(NutritionProgram nutritionProgram,String fileName) {
        pdfView.setVisibility(View.VISIBLE);
        File file = new File(context.getFilesDir().getAbsolutePath() + "/nutritionPrograms/" + nutritionProgram.getProduct().getProduct() + "/" + fileName);
        pdfView.fromFile(file).
                defaultPage(1).
                showMinimap(true).
                enableSwipe(true).
                swipeVertical(true).
                load();
    }

    /**
     * Expects yyyy-MM-dd text at fixed offsets (year 0-4, month 5-7, day 8-10), so anything after
     * index 10, such as a time part, is ignored. A leading zero is dropped from month and day, so
     * "07" becomes "7" before parsing. DateConverter turns the Gregorian parts into Persian parts,
     * which are joined as year/month/day. Any exception, including one from a null, short or
     * non-numeric date, yields an empty string, so the row shows no date and the bind does not
     * fail.
     */
    private String convertDateToPersian(String date) {
        String persianDate = "";
        try {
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
        } catch (Exception e) {
            persianDate = "";
        }

        return persianDate;
    }

    /**
     * Builds a listener that drives one row's bar from the adapter-wide mLastDownloadingInfo. The
     * first update seeds it. After that, with id 5 tracked, an update with id 4 is dropped and one
     * with id 6 becomes the tracked request. The bar shows the tracked request's percent and
     * returns to 0 once that request reports it is finished.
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

                downloadProgressBar.setProgress(progress);

                if (mLastDownloadingInfo.isFinish()) {
                    downloadProgressBar.setProgress(0);
                }
            }

            @Override
            public void onError(long id, Exception e) {
                // Posted through mHandler rather than set directly, so the reset runs on that
                // handler's looper thread.
                mHandler.post(() -> downloadProgressBar.setProgress(0));
            }
        };
    }

    /**
     * Writes a downloaded ResponseBody into the per-product folder on a background thread. The
     * views and the context are held only through WeakReferences, and the class is static, so the
     * task keeps neither them nor the adapter reachable on its own. onPreExecute shows the bar and
     * wait text, doInBackground writes the file and publishes percentages, and onPostExecute hides
     * both and restores the button.
     */
    private static class WriteResponseBodyToDisk extends AsyncTask<Void, Integer, Integer> {

        private final ResponseBody responseBody;
        private final String fileName;
        private final WeakReference<ProgressBar> progressBarReference;
        private final WeakReference<TextView> waitPleaseTextReference;
        private final WeakReference<Context> contextReference;
        private final WeakReference<NeumorphCardView> downloadWeakReference;
        private final WeakReference<TextView> downloadTextWeakReference;
        private final String productName;

        public WriteResponseBodyToDisk(ResponseBody responseBody, String productName, String fileName, ProgressBar progressBarReference, TextView waitPleaseTextReference, Context contextReference, NeumorphCardView downloadWeakReference, TextView downloadTextWeakReference) {
            this.responseBody = responseBody;
            this.productName = productName;
            this.fileName = fileName;
            this.progressBarReference = new WeakReference<>(progressBarReference);
            this.waitPleaseTextReference = new WeakReference<>(waitPleaseTextReference);
            this.contextReference = new WeakReference<>(contextReference);
            this.downloadWeakReference = new WeakReference<>(downloadWeakReference);
            this.downloadTextWeakReference = new WeakReference<>(downloadTextWeakReference);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A max of 100 matches the 0-100 percentages that writeToFile publishes.
            progressBarReference.get().setMax(100);
            progressBarReference.get().setVisibility(View.VISIBLE);
            waitPleaseTextReference.get().setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {

            try {

                // The product directory is created on demand. If mkdirs fails, nothing is written
                // and the download is reported as failed.
                File file = new File(contextReference.get().getFilesDir().getAbsolutePath() + "/nutritionPrograms/" + productName + "/");
                if (!file.exists()) {
                    if (file.mkdirs()) {
                        writeToFile();
                    } else {
                        return 0;
                    }
                } else {
                    writeToFile();
                }

            } catch (Exception e) {

                Log.e("Error: ", e.getMessage());
                return 0;

            }

            // 1 means the file was written; 0 means the download failed.
            return 1;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread for each publishProgress call made from writeToFile.
            progressBarReference.get().setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer integer) {

            progressBarReference.get().setVisibility(View.INVISIBLE);
            waitPleaseTextReference.get().setVisibility(View.INVISIBLE);
            // A null result or any value other than 1 counts as failure; both branches show and
            // enable the button again, undoing what the click listener did before the download.
            if (integer == null || integer != 1) {
                Toast.makeText(contextReference.get(), "دانلود ناموفق بود.", Toast.LENGTH_SHORT).show();
                downloadWeakReference.get().setVisibility(View.VISIBLE);
                downloadWeakReference.get().setEnabled(true);
                return;
            }
            // Switches to the same label onBindViewHolder uses for files already on disk, so a
            // later tap opens the PDF instead of downloading again.
            downloadTextWeakReference.get().setText("نمایش");
            Toast.makeText(contextReference.get(), "دانلود با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();

            downloadWeakReference.get().setVisibility(View.VISIBLE);
            downloadWeakReference.get().setEnabled(true);

        }

        /**
         * Streams the body into the file in 4096-byte chunks and publishes a percentage after each
         * chunk.
         */
        private void writeToFile() throws IOException {
            File file = new File(contextReference.get().getFilesDir().getAbsolutePath() + "/nutritionPrograms/" + productName + "/" + fileName);
            String baseDir = new File(contextReference.get().getFilesDir(), "nutritionPrograms").getCanonicalPath();
            // The canonical path must stay inside filesDir/nutritionPrograms. A product or file
            // name whose ".." segments resolve outside it is rejected before the file is opened,
            // and doInBackground turns that into a 0 result. Appending File.separator keeps a
            // sibling folder such as nutritionProgramsX from passing the prefix test.
            if (!file.getCanonicalPath().startsWith(baseDir + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // contentLength is narrowed to int and used as the divisor of every percentage below.
            int fileSize = (int) responseBody.contentLength();
            InputStream is = responseBody.byteStream();

            OutputStream os = new FileOutputStream(file);

            long total = 0;
            int count = 0;

            byte[] data = new byte[4096];


            try {
                while ((count = is.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 does not overflow for large files; for
                    // example, 2048 of 8192 bytes gives 25.
                    int progress = (int) (total * 100 / fileSize);
                    publishProgress(progress);

                    os.write(data, 0, count);
                }
            } catch (Exception e) {
                os.close();
                file.delete();
                throw e;
            }

            // On an exception in the loop the partial file is removed so it is not shown later.
            os.flush();
            os.close();
            is.close();
        }
    }

}
