/*
 * Loads the user's prizes for one product into two parallel lists of ids and names, and shows the
 * names. A tap returns the chosen prize to the caller and closes the page. Without PayIntentParams
 * in the intent, the page closes without setting a result. Requests are sent tagged with this
 * activity and cancelled in onDestroy.
 */
package oms.mmc.pay.prize;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.base.http.HttpListener;
import com.velviria.base.http.HttpManager;
import com.velviria.base.http.HttpRequest;
import com.velviria.base.http.error.HttpError;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.R;
import oms.mmc.app.BaseActivity;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.config.PayConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the user's prizes (coupons) that the order server allows for the product; the one tapped
 * goes back to the pay page as result 10001, extras "prize" (its id) and "prize_name".
 */
public class MMCPrizeActivity extends BaseActivity {

    public static final int RESULT_PRIZE = 10001;

    /**
     * ids and names always have the same size and order, so a row position indexes both.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_velviria_pay_prize_activity);
        ListView listView = findViewById(R.id.com_velviria_pay_prize_list);
        emptyView = findViewById(R.id.com_velviria_pay_prize_empty);
        // The adapter is backed by the names list itself, so appending names and calling
        // notifyDataSetChanged shows the new rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the tapped position in both lists, so the id and the name returned always
                // belong to the same prize.
                setResult(RESULT_PRIZE, new Intent().putExtra("prize", ids.get(position)).putExtra("prize_name", names.get(position)));
                finish();
            }
        });
        // Checked after the views are set up; when there are no params, the page closes before any
        // request is sent.
        PayIntentParams params = getIntent().getParcelableExtra(PayIntentParams.KEY);
        if (params == null) {
            finish();
            return;
        }
        loadPrizes(params);
    }

    private void loadPrizes(PayIntentParams params) {
        // While the request runs, the empty view shows the loading text in place of the list.
        emptyView.setText(R.string.com_velviria_pay_order_info_request);
        HttpRequest request = new HttpRequest.Builder(PayConfig.getPrizeListUrl())
                .setRetryPolicy(7000, 2, 1.0F)
                .addParam("appkey", PayConfig.getAppKey())
                .addParam("userid", params.userid)
                .addParam("productid", params.productid)
                .addParam("channel", params.channel).build();
        HttpManager.getInstance(this).sendRequest(request, new HttpListener<String>() {
            @Override
            public void onFinish() {
                // After the request ends, the empty view's text turns to the no-prize message. It
                // stays hidden while the list has rows.
                emptyView.setText(R.string.com_velviria_pay_prize_none);
                // The lists are filled in onSuccess, so the rows are redrawn here once, after all
                // of them are in.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpError error) {
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // Expects a JSON object with a "list" array; each entry needs both prize_id
                    // and name.
                    JSONArray prizes = new JSONObject(body).getJSONArray("list");
                    for (int i = 0; i < prizes.length(); i++) {
                        JSONObject prize = prizes.getJSONObject(i);
                        ids.add(prize.getString("prize_id"));
                        names.add(prize.getString("name"));
                    }
                } catch (Exception e) {
                    // Any bad entry empties both lists, so the page shows either the whole list or
                    // none of it and the two lists stay the same size.
                    ids.clear();
                    names.clear();
                }
            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity, so no callback reaches the views after the
        // page is gone.
        HttpManager.getInstance(this).cancel(this);
    }
}
