package indicator

import adapter.BaseAdapter2
import androidx.recyclerview.widget.RecyclerView
import app.indicator.ListLoadUtilsKt
import app.mvvm.request.BaseViewModel2
import com.qihoo.wargame.base.BaseFragment
import com.qihoo.wargame.view.pullrefresh.PullToRefreshView
import list.DataUiState

/** Gives the list its layout manager and adapter. */
fun bindRecyclerView(
    recyclerView: RecyclerView,
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>
): RecyclerView {
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
    return recyclerView
}

@JvmName("bindRecyclerViewTo")
fun RecyclerView.bindRecyclerView(
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>
): RecyclerView = bindRecyclerView(this, layoutManager, adapter)

/** Shows one list result in the fragment's list, as [ListLoadUtilsKt.loadListData] does. */
fun <T> loadListData(
    fragment: BaseFragment,
    data: DataUiState<T>,
    adapter: BaseAdapter2<T>?,
    refreshView: PullToRefreshView,
    viewModel: BaseViewModel2
) = ListLoadUtilsKt.loadListData(fragment, data, adapter, refreshView, viewModel) { }

@JvmName("loadListDataIn")
fun <T> BaseFragment.loadListData(
    data: DataUiState<T>,
    adapter: BaseAdapter2<T>?,
    refreshView: PullToRefreshView,
    viewModel: BaseViewModel2
) = loadListData(this, data, adapter, refreshView, viewModel)
