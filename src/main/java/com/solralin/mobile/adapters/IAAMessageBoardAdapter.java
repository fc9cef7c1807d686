package com.solralin.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralin.mobile.R;
import com.solralin.mobile.data.IAAMessageBoardData;
import com.solralin.mobile.data.IAAMessageBoardResponseData;
import com.solralin.mobile.data.IAAResponseData;

/**
 * Feeds a list with one separator row at position 0, then one row per message, then one footer
 * row. Message rows therefore read result[position - 1].
 */
public class IAAMessageBoardAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView message_date;
        public TextView message_time;
        public TextView message_text;

    }

    private IAAMessageBoardResponseData listData;
    private LayoutInflater layoutInflater;

    private boolean noMessages = false;

    public IAAMessageBoardAdapter(Context context, IAAMessageBoardResponseData listData) {
        this.listData = listData;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /*
    - in case of no data, the count is 0
    - in case of valid data, the count is the data length plus the separator and footer
    */
    @Override
    public int getCount() {
        // A nonzero error code is treated like missing data, so the list shows no rows at all, not
        // even the separator or footer.
        if (listData == null || listData.getErrorCode() != 0)
            return 0;

        IAAMessageBoardData[] result = listData.getResult();

        if (result == null)
            return 0;

        int messagesNum = result.length;
        // one more for the top separator, one more for the buttom menu bar
        return messagesNum + 2;
    }

    @Override
    public Object getItem(int position) {
        if (listData == null || listData.getErrorCode() != 0)
            return null;

        // Positions are list rows, as in getView: the separator and the footer have no message,
        // and message rows read result[position - 1].
        if (listData.getResult().length == 0 || position == 0 || position == (getCount() - 1)) {
            return null;
        } else {
            return listData.getResult()[position - 1];
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
        - case of no results: draw nothing
        - case of results: draw the header and tail and a block for each message
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no usable data getCount is 0, so this branch only hands back whatever view it was
        // given.
        if (listData == null || listData.getErrorCode() != 0) {
            return convertView;
        }

        // if this is the first item in the list, populate separator
        if (position == 0) {
            convertView = layoutInflater.inflate(R.layout.activity_messageboard_separator, null);
            return convertView;
        }

        // if this is the last item in the list, populate the footer
        if (position == (getCount() - 1)) {
            convertView = layoutInflater.inflate(R.layout.activity_messageboard_footer, null);
            return convertView;
        }

        ViewHolder holder;

        // otherwise, populate a message item
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_messageboard_item, null);
            holder = new ViewHolder();
            holder.message_date = (TextView) convertView.findViewById(R.id.messageDateTextView);
            holder.message_time = (TextView) convertView.findViewById(R.id.messageTimeTextView);
            holder.message_text = (TextView) convertView.findViewById(R.id.messageTextTextView);

            convertView.setTag(holder);
        } else {
            // A recycled separator or footer view may carry no holder, so holder can be null here
            // and the text is filled further down instead.
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.message_date.setText(listData.getResult()[position - 1].getMessageDate());
            holder.message_time.setText(listData.getResult()[position - 1].getMessageTime());
            holder.message_text.setText(listData.getResult()[position - 1].getMessageText());

        }

        // Only the item layout has this view, so a null separator shows that the recycled view
        // came from the separator or footer layout.
        View separator = convertView.findViewById(R.id.separator);
        if (separator != null) {
            // if this is the last message item set the separator to not visible
            if (position == (getCount() - 2)) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
        } else {
            // the recycled view is not a message item: inflate a new one
            convertView = layoutInflater.inflate(R.layout.activity_messageboard_item, null);

            ViewHolder holder_more_items = new ViewHolder();
            holder_more_items.message_date = (TextView) convertView.findViewById(R.id.messageDateTextView);
            holder_more_items.message_time = (TextView) convertView.findViewById(R.id.messageTimeTextView);
            holder_more_items.message_text = (TextView) convertView.findViewById(R.id.messageTextTextView);

            holder_more_items.message_date.setText(listData.getResult()[position - 1].getMessageDate());
            holder_more_items.message_time.setText(listData.getResult()[position - 1].getMessageTime());
            holder_more_items.message_text.setText(listData.getResult()[position - 1].getMessageText());

            convertView.setTag(holder_more_items);

            // if this is the last message item set the separator to not visible
            if (position == (getCount() - 2)) {
                convertView.findViewById(R.id.separator).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.separator).setVisibility(View.VISIBLE);
            }
        }

        // Once setNoMessages has been called, the date block of every message row is hidden. The
        // flag is never cleared.
        if (noMessages) {
            View messageDateLayout = convertView.findViewById(R.id.messageDateLayout);
            if (messageDateLayout != null) {
                messageDateLayout.setVisibility(View.GONE);
            } else {
                // The same reinflation as above: a view without the date layout is not an item
                // row, so a fresh item row is built in its place.
                convertView = layoutInflater.inflate(R.layout.activity_messageboard_item, null);

                ViewHolder holder_more_items = new ViewHolder();
                holder_more_items.message_date = (TextView) convertView.findViewById(R.id.messageDateTextView);
                holder_more_items.message_time = (TextView) convertView.findViewById(R.id.messageTimeTextView);
                holder_more_items.message_text = (TextView) convertView.findViewById(R.id.messageTextTextView);

                holder_more_items.message_date.setText(listData.getResult()[position - 1].getMessageDate());
                holder_more_items.message_time.setText(listData.getResult()[position - 1].getMessageTime());
                holder_more_items.message_text.setText(listData.getResult()[position - 1].getMessageText());

                convertView.setTag(holder_more_items);

                convertView.findViewById(R.id.messageDateLayout).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public void setListData(IAAMessageBoardResponseData listData) {
        this.listData = listData;
    }

    public void setNoMessages() {
        this.noMessages = true;
    }
}
