/*
 * Shows the movie's name and poster, checks the typed text, and on send builds a GET URL with each
 * value encoded, then runs ReportTask. The task does the request on a worker thread and reacts on
 * the main thread.
 */
package com.priratec.appmovies;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlevia.utility.JsonUtils;
import com.ixlevia.utility.ServerConst;
import com.squareup.picasso.Picasso;

/**
 * Reports a problem with one movie, opened with the extras "Id", "Name" and "Image". The text is
 * sent with the id and name to REPORT_URL, and the screen closes once the server took it.
 */
public class ReportActivity extends AppCompatActivity {

    String movieId, movieName;
    EditText reportText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report);
        setTitle(R.string.report);

        movieId = getIntent().getStringExtra("Id");
        movieName = getIntent().getStringExtra("Name");

        ImageView image = findViewById(R.id.image);
        TextView name = findViewById(R.id.text);
        reportText = findViewById(R.id.edt_report);
        Button sendButton = findViewById(R.id.btn_send);

        name.setText(movieName);
        Picasso.with(this).load(ServerConst.IMAGE_PATH + getIntent().getStringExtra("Image"))
                .placeholder(R.drawable.bg).into(image);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = reportText.getText().toString().trim();
                // Because of the trim, a report of only spaces counts as empty and is not sent.
                if (text.isEmpty()) {
                    Toast.makeText(ReportActivity.this, getString(R.string.report_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // REPORT_URL already holds "?report", so each value follows "&". Uri.encode
                // escapes spaces and "&", so "bad audio & video" is sent as
                // "bad%20audio%20%26%20video" and cannot break the query.
                String url = ServerConst.REPORT_URL + "&id=" + Uri.encode(movieId)
                        + "&name=" + Uri.encode(movieName) + "&report=" + Uri.encode(text);
                new ReportTask().execute(url);
            }
        });
    }

    class ReportTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return JsonUtils.getJSONString(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only null, from a failed request or a non-200 answer, counts as a failure; any body,
            // even an empty one, counts as sent and closes the screen.
            if (result == null) {
                Toast.makeText(ReportActivity.this, getString(R.string.report_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ReportActivity.this, getString(R.string.report_sent), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
