/*
 * ListView adapter base that keeps its own item list and creates a view holder per row by
 * reflection. A subclass names its holder as the second type argument. getView builds that holder
 * with the adapter as argument, lets it inflate and bind a row, stores it as the row's tag and
 * calls setItem on each display. The editing methods change the list and refresh, and the
 * selection methods forward to the callback.
 */
package com.sybemex.snailCommune.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class SnailAdapterViewAdapter<T, V extends SnailAdapterViewHolder<T>> extends ArrayAdapter<T>
{

	protected Context mContext;
	
	private List<T> items = null;
	
	private ISnailAdapterCallback<T> callback;

	private Constructor<V> viewHolderConstructor;

	public SnailAdapterViewAdapter(Context context, int resource, List<T> items,ISnailAdapterCallback<T> callback)
	{
		// Only context and resource go to ArrayAdapter; getCount and getItem read the items field
		// instead of ArrayAdapter's own list.
		super(context,resource);
		this.mContext = context;
		this.items = items;
		this.callback = callback;

		// The view holder class is taken from the subclass's second type argument
		Type superClass = getClass().getGenericSuperclass();
		@SuppressWarnings("unchecked")
		Class<V> type = (Class<V>) ((ParameterizedType)superClass)
				.getActualTypeArguments()[1];

		try
		{
			@SuppressWarnings("unchecked")
			Constructor<V>[] cons = (Constructor<V>[]) type.getDeclaredConstructors();
			// The holder classes here declare no constructor, so the only one is the implicit one
			// that takes the enclosing adapter. setAccessible allows calling it even though those
			// classes are not public.
			this.viewHolderConstructor = cons[0];
			this.viewHolderConstructor.setAccessible(true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	public SnailAdapterViewAdapter(Context context, int resource, List<T> items)
	{
		// The callback stays null here, while selectedItem and selectedItems call it directly.
		this(context, resource,items,null);
	}
	
	/**
	 * Swaps the list reference without notifying, so a redraw needs a notifyDataSetChanged call.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}
	
	public List<T> getItems() {
		return this.items;
	}

	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position)
	{
		T item = null;
		if (items != null)
			item = items.get(position);
		return item;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public ISnailAdapterCallback<T> getCallback()
	{
		return callback;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		T item = getItem(position);
		V viewHolder = null;
		if (convertView == null)
		{
			// View holders are inner classes, so the adapter is passed as the enclosing instance
			try
			{
				viewHolder = viewHolderConstructor.newInstance(this);
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (InvocationTargetException e)
			{
				e.printStackTrace();
			}
			convertView = viewHolder.getConvertView(item);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (V) convertView.getTag();
		}
		if(item != null){
			viewHolder.setItem(position,item);
		}
		return convertView;
	}
	
	public void selectedItem(int position)
    {
        selectedItem(items.get(position));
    }
	
	public void selectedItem(T item)
    {
       List<T> items = new LinkedList<T>();
		items.add(item);
        callback.onSelected(items);
    }
	
	public void selectedItems(List<T> items){
		callback.onSelected(items);
	}
	
	public void removeItem(T item){
		items.remove(item);
		notifyDataSetChanged();
	}
	
	public void removeAll(){
		items.clear();
		notifyDataSetChanged();
	}
	
	public void appendItem(T item){
		items.add(item);
		notifyDataSetChanged();
	}
	
	/**
	 * Replaces the whole contents: with 3 items held and 2 passed in, the list ends with just
	 * those 2.
	 */
	public void appendItems(List<T> items){
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public void insertItem(int index,T item){
		items.add(index, item);
		notifyDataSetChanged();
	}
	
	public void insertItems(List<T> items){
		this.items.addAll(items);
		notifyDataSetChanged();
	}
	
	public interface ISnailAdapterCallback<T>{
		void onSelected(List<T> item);
	}
	
}
