package com.calvaza.www.Helpers;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.calvaza.www.Adapters.MainChecklistOneSubCategoryViewHolder;
import com.calvaza.www.Fragments.ExtraDescriptionFragment;
import com.calvaza.www.Interfaces.ApiClient;
import com.calvaza.www.Interfaces.DeleteExpertIncompleteVisitByUidFromDBResult;
import com.calvaza.www.Interfaces.InternetConnectionCheckResult;
import com.calvaza.www.Interfaces.PlotProcessingForFinishVisitResult;
import com.calvaza.www.Interfaces.ProgressRequestBody;
import com.calvaza.www.Interfaces.SaveChecklistInDBResult;
import com.calvaza.www.Interfaces.SendSavedVisitResult;
import com.calvaza.www.Interfaces.SendVisitResult;
import com.calvaza.www.Interfaces.StationsListProcessResult;
import com.calvaza.www.Interfaces.UpdateExpertIncompleteVisitInDBResult;
import com.calvaza.www.Models.Checklist;
import com.calvaza.www.Models.ChecklistAnswerSetterFeed;
import com.calvaza.www.Models.ChecklistModels;
import com.calvaza.www.Models.PlotsAndStations;
import com.calvaza.www.Models.ServerResponse;
import com.calvaza.www.Models.UTM;
import com.calvaza.www.Utils.AnswerSetter;
import com.calvaza.www.Utils.Deg2UTM;
import com.calvaza.www.Utils.ErrorUtils;
import com.calvaza.www.Utils.ServiceGenerator;
import com.calvaza.www.Utils.ToStringAndStringTo;
import com.calvaza.www.Utils.VisitCalculator;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import me.jessyan.progressmanager.ProgressManager;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitHelper implements UpdateExpertIncompleteVisitInDBResult, PlotProcessingForFinishVisitResult,
        InternetConnectionCheckResult, SaveChecklistInDBResult, ProgressRequestBody.UploadCallbacks,
        SendVisitResult, DeleteExpertIncompleteVisitByUidFromDBResult, SendSavedVisitResult {

    // Contexts
    private final Context context;

    private StationsListProcessResult stationsListProcessResultDelegate;
    private PlotProcessingForFinishVisitResult plotProcessingForFinishVisitResultDelegate;

    private void downloadChecklistFiles(String aws, int updatedVersion) {
        File destinationFile = new File(context.getFilesDir().getAbsolutePath() + "/checklists/" +
                SharedPrefManager.getWhatChecklist(context));
        //delete previous checklist
        if (destinationFile.exists() && destinationFile.listFiles() != null) {
            File[] files = destinationFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        String Url = "https://files.example/" + aws;
        ProgressManager.getInstance().addResponseListener(Url, getDownloadListener());
        ApiClient apiService = ServiceGenerator.createChecklistDownloadServiceWithAuth(ApiClient.class, context);
        Call<ResponseBody> call = apiService.downloadChecklistSample(aws);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (!destinationFile.exists()) {
                        boolean makeDirectory = destinationFile.mkdirs();
                        if (makeDirectory) {
                            SharedPrefManager.setChecklistDynamicVersion(context,
                                    SharedPrefManager.getWhatChecklist(context), updatedVersion);
                            writeResponseBodyToDisc(response.body());
                        }
                    } else {
                        SharedPrefManager.setChecklistDynamicVersion(context,
                                SharedPrefManager.getWhatChecklist(context), updatedVersion);
                        writeResponseBodyToDisc(response.body());
                    }
                } else {
                    ServerResponse message = ErrorUtils.ServerResponseParseError(response);
                    Toast.makeText(context, message.getData().getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                try {
                    Toast.makeText(context, "اشکال در برقراری ارتباط با سرور", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.d("TAG", "onFailure: اشکال در برقراری ارتباط با سرور");
                }
            }
        });
    }

    private Checklist processChecklist(ChecklistAnswerSetterFeed checklistAnswerSetterFeed) {
        Checklist checklist = new Checklist();
        checklist.setBasicQuestions(AnswerSetter.setCheckListAnswer(checklistAnswerSetterFeed.getDataSet(), checklistAnswerSetterFeed.getAnswers(),
                checklistAnswerSetterFeed.getVoiceFileNames(), checklistAnswerSetterFeed.getUuids(),
                checklistAnswerSetterFeed.getUnits()));
        return checklist;
    }

    private void processStationsList() {
        if (SharedPrefManager.isStationListEmpty(context)) {
            if (SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                List<Checklist.Plot> plots = new ArrayList<>();
                Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plots.add(plot);
                stationsListProcessResultDelegate.onStationsListProcessResult(plots, plot.getStations());
            } else {
                List<Checklist.Plot> plots =
                        ToStringAndStringTo.stringToListOfChecklistPlots(SharedPrefManager.getChecklistPlotList(context));
                Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plots.add(plot);
                stationsListProcessResultDelegate.onStationsListProcessResult(plots, plot.getStations());
            }
        } else {
            //station is not empty
            if (SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                List<Checklist.Plot.Stations> stations =
                        ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationList(context));
                List<Checklist.Plot> plots = new ArrayList<>();
                Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plots.add(plot);
                stationsListProcessResultDelegate.onStationsListProcessResult(plots, stations);
            } else {
                try {
                    List<Checklist.Plot.Stations> stations =
                            ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationList(context));
                    List<Checklist.Plot> plots =
                            ToStringAndStringTo.stringToListOfChecklistPlots(SharedPrefManager.getChecklistPlotList(context));
                    Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                    plot.setStations(stations);
                    plots.add(plot);
                    stationsListProcessResultDelegate.onStationsListProcessResult(plots, stations);
                } catch (NullPointerException e) {
                    List<Checklist.Plot.Stations> stations =
                            ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationListHelper(context));
                    List<Checklist.Plot> plots =
                            ToStringAndStringTo.stringToListOfChecklistPlots(SharedPrefManager.getChecklistPlotList(context));
                    Checklist.Plot plot = ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlotHelper(context));
                    plot.setStations(stations);
                    stationsListProcessResultDelegate.onStationsListProcessResult(plots, stations);
                }
            }
        }
    }

    private void processPlotForFinishingVisit(PlotsAndStations plotsAndStations) {
        final List<Checklist.Plot> checklistPlot = plotsAndStations.getPlotsList();
        List<Checklist.Plot.Stations> Stations = plotsAndStations.getStationsList();

        int stations_size;
        boolean miniStationCheck;

        //save plot in plot helper and if necessary add station in station
        //calculate mini station number
        if (Stations == null) stations_size = 0;
        else stations_size = Stations.size();

        if (VisitCalculator.checkStationQuorum
                (Float.parseFloat(checklistPlot.get(0).getPlotQuestions().get(1).getAnswer()), stations_size).isPassed()) {
            miniStationCheck = true;
            //save in shared pref helper
            try {
                //save final plots list with stations in helper
                //move plot from plot to helper
                Checklist.Plot plot =
                        ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlot(context));
                plot.setStations(Stations);
                if (!SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setChecklistPlot(context, "");
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                } else {
                    checklistPlot.clear();
                    checklistPlot.add(plot);
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setChecklistPlot(context, "");
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                }
            } catch (NullPointerException e) {
                Checklist.Plot plot =
                        ToStringAndStringTo.stringToPlot(SharedPrefManager.getChecklistPlotHelper(context));
                plot.setStations(Stations);
                if (!SharedPrefManager.getChecklistPlotList(context).isEmpty()) {
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setChecklistPlot(context, "");
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                } else {
                    checklistPlot.clear();
                    checklistPlot.add(plot);
                    SharedPrefManager.setChecklistPlotList(context,
                            ToStringAndStringTo.listOfChecklistPlotsToString(checklistPlot));
                    SharedPrefManager.setChecklistPlotHelper(context,
                            SharedPrefManager.getChecklistPlot(context));
                    SharedPrefManager.setStationListHelper(context,
                            SharedPrefManager.getStationList(context));
                    SharedPrefManager.setStationList(context, "");
                    SharedPrefManager.setStationListEmpty(context, true);
                }
            }
            SharedPrefManager.setSavePlotClicked(context, true);
            SharedPrefManager.setBoundaryGeoPoints(context, "");
        } else {
            miniStationCheck = false;
            Toast.makeText(context,
                    "تعداد ایستگاه ها به حدنصاب نرسیده است.", Toast.LENGTH_SHORT).show();
        }
        plotProcessingForFinishVisitResultDelegate.onPlotProcessingForFinishVisitResult(miniStationCheck);
    }

    private void finishVisitValidation() {
        int plot_number = SharedPrefManager.getPlotNumber(context);
        boolean isStationListEmpty = SharedPrefManager.getStationList(context).isEmpty();

        if (isStationListEmpty && !SharedPrefManager.isSavePlotClicked(context)) {
            Toast.makeText(context,
                    "ایستگاهی ثبت نشده است و یا قطعه اتمام نشده است.",
                    Toast.LENGTH_LONG).show();
        } else if (isStationListEmpty && SharedPrefManager.isSavePlotClicked(context)) {
            if (plot_number > 0) {
                Toast.makeText(context, "تعداد قطعات ثبت شده به حد نصاب نرسیده است.", Toast.LENGTH_LONG).show();
            } else {
                manageFragment(new ExtraDescriptionFragment(), "ExtraDescriptionsFragment");
            }
        } else if (!isStationListEmpty && !SharedPrefManager.isSavePlotClicked(context)) {
            if (plot_number > 0) {
                Toast.makeText(context, "تعداد قطعات ثبت شده به حد نصاب نرسیده است.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context,
                        "در صورت پایان یافتن قطعه، لطفا روی دکمه اتمام قطعه کلیک کنید.",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Log.d("ANOTHER WAY!!!", "sendChecklistValidation: another way is possible");
        }
    }

    private void saveStation(final List<ChecklistModels> checklistModels) {
        List<Checklist.Plot.Stations> Stations = new ArrayList<>();
        //clear previous data
        Constants.CHECKLIST_IN_STATION_PICTURE_NUMBER = 0;
        Constants.VOICE_NUMBER = 0;
        List<String> reservedAnswer = new ArrayList<>();
        List<String> reservedVoices = new ArrayList<>();
        List<String> reservedUuid = new ArrayList<>();
        for (int i = 0; i < Constants.CHECKLIST_QUESTION_NUMBER; i++) {
            reservedAnswer.add(MainChecklistOneSubCategoryViewHolder.mainEditedMapList1.get(String.valueOf(i)));
            reservedVoices.add(null);
            reservedUuid.add(null);
        }

        //make object from checklistModels
        Checklist.Plot.Stations stationModels = new Checklist.Plot.Stations();
        //convert the saved coordinates to UTM
        UTM utm = Deg2UTM.deg2UTM(Double.parseDouble(SharedPrefManager.getLatitude(context)),
                Double.parseDouble(SharedPrefManager.getLongitude(context)));
        stationModels.setEasting(String.valueOf(utm.getEasting()));
        stationModels.setNorthing(String.valueOf(utm.getNorthing()));
        stationModels.setLatitude(SharedPrefManager.getLatitude(context));
        stationModels.setLongitude(SharedPrefManager.getLongitude(context));
        stationModels.setZone(utm.getZoneNumber());
        stationModels.setZoneLetter(utm.getZoneLetter());
        stationModels.setImages(ToStringAndStringTo.stringToListOfStrings(SharedPrefManager.getStationImages(context)));
        SharedPrefManager.setStationImages(context, "");
        stationModels.setVoices(ToStringAndStringTo.stringToListOfStrings(SharedPrefManager.getStationVoices(context)));
        SharedPrefManager.setStationVoices(context, "");
        stationModels.setStationQuestions(AnswerSetter.setCheckListAnswer(checklistModels, reservedAnswer, reservedVoices, reservedUuid, null));
        if (!SharedPrefManager.getStationList(context).isEmpty()) {
            Stations = ToStringAndStringTo.stringToListOfStations(SharedPrefManager.getStationList(context));
        }
        Stations.add(stationModels);
        SharedPrefManager.setStationList(context, ToStringAndStringTo.listOfStationsToString(Stations));
        SharedPrefManager.setStationListEmpty(context, false);
    }
}
