package seo.spider.ui;

public interface ListChangeListener2
{
	void onChanged();
}
