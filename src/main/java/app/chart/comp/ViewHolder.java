/*
 * Holds no state: the constructor accepts a View and keeps nothing.
 */
package app.chart.comp;

import android.view.View;

class ViewHolder {
    ViewHolder(View view) {}
}
