/*
 * Backs a grid with one cell per entry of three parallel lists. The count and item come from
 * links, the label from names, and the image from icons at the same index. Each getView call
 * starts a new thread that downloads and decodes the icon, then posts the bitmap to the icon
 * view's thread. The icons and names lists must be at least as long as links, or getView throws
 * for the missing index.
 */
package aldevan.xraybodyscannerprank.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import aldevan.xraybodyscannerprank.R;

/**
 * The exit screen's grid: each app's icon, loaded from its link off the UI thread, and its name.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> links;
    private final List<String> icons;
    private final List<String> names;

    /**
     * The lists are stored by reference, so the adapter reads whatever they hold when a cell is
     * drawn.
     */
    public AppGridAdapter(Context context, List<String> links, List<String> icons, List<String> names) {
        this.context = context;
        this.links = links;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        ((TextView) view.findViewById(R.id.tvName)).setText(names.get(position));
        final ImageView iconView = view.findViewById(R.id.ivIcon);
        final String icon = icons.get(position);
        // A reused cell shows only the icon of its latest app.
        iconView.setTag(icon);
        // Clearing first keeps a reused cell from showing the previous app's icon while the new
        // one loads.
        iconView.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(icon).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    iconView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag check drops a bitmap that arrives after the cell was
                            // rebound. If a cell is bound to icon A, then reused for B before A
                            // finishes, A's post finds tag B and is skipped.
                            if (icon.equals(iconView.getTag())) {
                                iconView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (IOException e) {
                    // A failed download leaves the icon empty, and nothing tries again.
                    e.printStackTrace();
                }
            }
        }).start();
        return view;
    }
}
