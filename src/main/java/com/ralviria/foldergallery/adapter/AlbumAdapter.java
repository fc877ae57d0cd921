/*
 * Lists the image albums held by the shared MyApplication instance in a RecyclerView and records
 * which one the user picked. The album names are copied from the application's album map when the
 * adapter is created, sorted without regard to case, and the first sorted name becomes the
 * selected album at once. Each row shows the first image of its album and that image's folder
 * name. A tap stores the album as selected in the application, tells the listener with that image,
 * and redraws every row so the check box and selection icon move to the tapped row.
 */
package com.ralviria.foldergallery.adapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.foldergallery.MyApplication;
import com.ralviria.foldergallery.data.ImageItem;
import com.videomaker.photovideos.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumAdapter extends RecyclerView.Adapter {

  Context context;
  private MyApplication app = MyApplication.getInstance();
  /**
   * Names are taken once, when the adapter is built, so albums added to the application later
   * appear only in a new adapter.
   */
  private ArrayList<String> albums = new ArrayList<>(app.getAllAlbums().keySet());
  private LayoutInflater inflater;
  private ItemClickListener<Object> listener;
  /**
   * Row index that shows the selection icon; it starts at 0 to match the first sorted album chosen
   * in the constructor.
   */
  private int selectedPosition = 0;
  RequestManager glide;

  public AlbumAdapter(Context context) {
    glide = Glide.with(context);
    if (albums != null && albums.size() > 0) {
      // Sorting ignores case, so "beach" comes before "Cars"; the comparator casts each element to
      // String before comparing.
      Collections.sort(albums, new Comparator() {
        @Override public int compare(Object o1, Object o2) {

          return compareNames((String) o1, (String) o2);
        }

        public int compareNames(String name1, String name2) {
          return name1.compareToIgnoreCase(name2);
        }
      });

      // Chosen before any row is bound, so the image list and the check boxes already have a
      // selected album; with no albums nothing is selected.
      app.setSelectedAlbum(albums.get(0));
    }
    this.inflater = LayoutInflater.from(context);
    this.context = context;
  }

  public void setItemClickListener(ItemClickListener<Object> listener) {
    this.listener = listener;
  }

  @Override public int getItemCount() {
    return albums != null && albums.size() > 0 ? albums.size() : 0;
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    bindAlbum((AlbumViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
    return createAlbumHolder(viewgroup, viewType);
  }

  public String getAlbumName(int position) {
    return albums.get(position);
  }

  public void bindAlbum(AlbumViewHolder holder, int position) {
    final String name = getAlbumName(position);
    // Element 0 supplies the row's thumbnail and title, so every listed album must hold at least
    // one image.
    final ImageItem item = app.getImagesByAlbum(name).get(0);
    holder.titleView.setSelected(true);
    holder.titleView.setText(item.folderName);

    Glide.with(context).load(item.imagePath).into(holder.thumbnail);
    // The check box follows the album stored in the application, while the icon below follows
    // selectedPosition; a tap updates both.
    holder.checkBox.setChecked(name.equals(app.getSelectedAlbum()));
    holder.clickableView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        app.setSelectedAlbum(name);
        if (listener != null) {
          listener.onItemClick(v, item);
        }
        selectedPosition = position;
        // A full refresh clears the icon and check mark from the previously selected row as well
        // as setting them on this one.
        notifyDataSetChanged();
      }
    });

    if (position == selectedPosition) {
      holder.selectIcon.setVisibility(View.VISIBLE);
    } else {
      holder.selectIcon.setVisibility(View.INVISIBLE);
    }
  }

  public AlbumViewHolder createAlbumHolder(ViewGroup viewgroup, int viewType) {
    return new AlbumViewHolder(inflater.inflate(R.layout.item_album_image, viewgroup, false));
  }

  public class AlbumViewHolder extends RecyclerView.ViewHolder {

    ImageView thumbnail;
    TextView titleView;
    CheckBox checkBox;
    View itemView;
    private View clickableView;
    ImageView selectIcon;

    public AlbumViewHolder(View itemView) {
      super(itemView);

      this.itemView = itemView;
      checkBox = itemView.findViewById(R.id.cbSelect);
      thumbnail = itemView.findViewById(R.id.imageView1);
      titleView = itemView.findViewById(R.id.textView1);
      clickableView = itemView.findViewById(R.id.clickableView);
      selectIcon = itemView.findViewById(R.id.iv_select);
    }

    public void notifyItemClick(View view, Object data) {
      if (listener != null) {
        listener.onItemClick(view, data);
      }
    }
  }
}
