/*
 * Lists the travel advices of a JourneyPlan and lets the user run a first load, or load earlier or
 * later advices, from the options menu. The plan comes from saved state when present, otherwise
 * from the host activity's intent under JOURNEY_PLANNER, and it is written back on every
 * onSaveInstanceState. Each load runs a LoadAdviceTask that changes the plan in the background,
 * shows a progress dialog through setLoading, then refills the adapter from the plan and may
 * report an advice to the host's OnAdviceSelectedListener. onCreate must run before onViewCreated,
 * since that method uses the adapter, the plan and the dialog.
 */
package nl.dravitor.rijdendetreinen.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import org.json.JSONException;

import app.api.TrainApi;
import app.error.ApiDataException;
import app.error.SignalException;
import app.api.JourneyPlan;
import app.model.TravelAdvice;

import nl.dravitor.rijdendetreinen.R;
import nl.dravitor.rijdendetreinen.adapter.AdviceArrayAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A list fragment representing a list of TravelAdvices. This fragment
 * also supports allowing list items to be given an
 * 'activated' state upon selection.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnAdviceSelectedListener} interface.
 */
public class TravelAdviceListFragment extends ListFragment {
    /**
     * Mirrors the list's single-choice setting; when true, a successful load also checks the first
     * optimal advice and reports it.
     */
    boolean choiceMode = false;
    /**
     * Built once in onCreate and shown or hidden only through setLoading.
     */
    MaterialDialog loadingDialog;
    protected JourneyPlan journeyPlanner;
    protected TrainApi apiClient;
    /**
     * Empty listener used while no activity is attached, so calls on selectionListener never meet
     * null.
     */
    private static OnAdviceSelectedListener NO_OP_LISTENER = new OnAdviceSelectedListener() {
        public void onAdviceSelected(TravelAdvice adviceSelected, JourneyPlan journeyPlanner) { }
    };
    private OnAdviceSelectedListener selectionListener = NO_OP_LISTENER;
    /**
     * Index of the checked row, or INVALID_POSITION when there is none; it is saved only when
     * valid.
     */
    private int activatedPosition = ListView.INVALID_POSITION;


    public TravelAdviceListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time when the host cannot receive selections.
        if (!(activity instanceof OnAdviceSelectedListener)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        selectionListener = (OnAdviceSelectedListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the activity reference after detach while keeping callback calls harmless.
        selectionListener = NO_OP_LISTENER;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_earlier) {
            loadEarlier();
            return true;
        }
        else if (item.getItemId() == R.id.menu_later) {
            loadLater();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void loadEarlier() {
        new LoadAdviceTask().execute(2);
    }

    protected void loadLater() {
        new LoadAdviceTask().execute(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Saved state wins over the intent, so a recreated fragment keeps the advices loaded
        // before instead of the plan it was first started with.
        if (savedInstanceState != null && savedInstanceState.containsKey("JOURNEY_PLANNER")) {
            journeyPlanner = (JourneyPlan)savedInstanceState.getSerializable("JOURNEY_PLANNER");
        } else {
            journeyPlanner = (JourneyPlan)getActivity().getIntent().getSerializableExtra("JOURNEY_PLANNER");
        }

        apiClient = new TrainApi(getActivity());

        // The adapter starts from the plan's advice list; later loads replace its contents with
        // clear and addAll.
        setListAdapter(new AdviceArrayAdapter(getActivity(), R.layout.list_row_advice, journeyPlanner.getAdvices()));
        setHasOptionsMenu(true);

        // Indeterminate progress dialog, shown for the length of each load.
        loadingDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.loading)
                .content(R.string.loading)
                .progress(true, 0)
                .build();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_traveladvice_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_traveladvice_list, null);
    }





    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("activated_position")) {
            setActivatedPosition(savedInstanceState.getInt("activated_position"));
        }

        if (savedInstanceState != null
                && savedInstanceState.containsKey("JOURNEY_PLANNER")){

            // The plan is read again and the adapter refilled, so the list shows the saved advices
            // even if onCreate ran earlier with another plan.
            journeyPlanner = (JourneyPlan)savedInstanceState.getSerializable("JOURNEY_PLANNER");

            AdviceArrayAdapter adapter = (AdviceArrayAdapter) getListAdapter();
            adapter.clear();
            adapter.addAll(journeyPlanner.getAdvices());
        }

        // A missing or empty advice list starts a first load (mode 1) without user action; a
        // restored non-empty list is shown as it is.
        if (journeyPlanner.getAdvices() == null || journeyPlanner.getAdvices().size() == 0) {
            new LoadAdviceTask().execute(1);
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is closed with the view but kept, so setLoading still finds it when the
        // view is built again.
        loadingDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activatedPosition != ListView.INVALID_POSITION) {

            outState.putInt("activated_position", activatedPosition);
        }

        // The whole plan, advices included, is serialized, so the list survives recreation without
        // another request.
        outState.putSerializable("JOURNEY_PLANNER", journeyPlanner);
    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // The clicked advice is passed to the host together with the plan it belongs to.
        selectionListener.onAdviceSelected((TravelAdvice)getListAdapter().getItem(position), journeyPlanner);

    }
    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be
     * given the 'activated' state when touched.
     */
    public void setChoiceMode(boolean allowActivatable) {
        choiceMode = allowActivatable;
        // Single-choice mode is what lets setItemChecked mark a row as activated.
        getListView().setChoiceMode(allowActivatable
                ? ListView.CHOICE_MODE_SINGLE
                : ListView.CHOICE_MODE_NONE);
    }


    private void setActivatedPosition(int position) {
        // INVALID_POSITION unchecks the row that was checked before; any other value checks the
        // new row, and the field keeps it for saving.
        if (position == ListView.INVALID_POSITION) {
            getListView().setItemChecked(activatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        activatedPosition = position;
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified of item
     * selections.
     */
    public interface OnAdviceSelectedListener {
        /**
         * Callback for when an item has been selected.
         */
        public void onAdviceSelected(TravelAdvice selectedAdvice, JourneyPlan journeyPlanner);
    }

    /**
     * Reached from onProgressUpdate, so the dialog is always touched on the main thread.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            loadingDialog.show();
        }
        else {
            loadingDialog.dismiss();
        }
    }

    protected class LoadAdviceTask extends AsyncTask<Integer, Boolean, Boolean> {

        /**
         * Set in the background when a load throws and read afterwards on the main thread to
         * choose the error message.
         */
        Exception lastError;

        @Override
        protected Boolean doInBackground(Integer... mode) {
            publishProgress(true); // show "loading..."

            // 1 - Load, 2 - Load earlier, 3 - Load later
            try {
                if (mode[0] == 2) {
                    journeyPlanner.loadEarlier(apiClient);
                }
                else if (mode[0] == 3)
                {
                    journeyPlanner.loadLater(apiClient);
                }
                else {
                    journeyPlanner.load(apiClient);
                }
            }
            catch (Exception ex) {
                lastError = ex;
                publishProgress(false);
                return false;
            }

            publishProgress(false); // hide "loading..."

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success){
            // The fragment may have been detached while loading; the list, the resources and the
            // listener all need it attached.
            if (!isAdded()) {
                return;
            }

            if (success) {
                AdviceArrayAdapter adapter = (AdviceArrayAdapter)getListAdapter();
                adapter.clear();
                adapter.addAll(journeyPlanner.getAdvices());
                adapter.notifyDataSetChanged();

                // Scroll to and select first delayed connection if possible.
                for (int i= 0; i < journeyPlanner.getAdvices().size(); i++) {
                    if (journeyPlanner.getAdvices().get(i).isOptimal()) {
                        getListView().smoothScrollToPosition(i);
                        if (choiceMode) {
                            setActivatedPosition(i);
                            selectionListener.onAdviceSelected((TravelAdvice)getListAdapter().getItem(i), journeyPlanner);
                        }
                        break;
                    }
                }
            }
            else {
                // The message follows the exception type: ApiDataException or JSONException give
                // the server-error text, SignalException the no-connection text, and anything else
                // keeps the generic text.
                int msgid = R.string.error_no_connections;
                if (lastError != null) {
                    if (lastError instanceof ApiDataException || lastError instanceof JSONException) {
                        msgid = R.string.error_no_connections_server_error;
                    }
                    else if (lastError instanceof SignalException) {
                        msgid = R.string.error_no_connections_no_connection;
                    }
                }

                Toast.makeText(getActivity(), getString(msgid), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Boolean... values) {
            // The dialog is left alone once the fragment is no longer attached.
            if (isAdded()) {
                setLoading(values[0]);
            }
        }
    }
}
