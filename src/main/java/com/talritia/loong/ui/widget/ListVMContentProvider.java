/*
 * Adapts a list widget's content queries to script functions run in a GTVM. Each query builds a
 * function name from "export_provider_", a query name and methodSuffix, calls it with the row
 * index (or with no argument for the column-wide queries) and, for object results, resolves the
 * returned int through followPointer. With no vm set, every content query returns its default
 * value and calls nothing. setVm and setMethodSuffix can switch the target between calls.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.image.ImageSet;

public class ListVMContentProvider extends ContentProvider
{
	/** 虚拟机 */
	private GTVM vm;
	
	/**
	 * Appended to every exported function name, so one script can serve several lists; e.g. suffix
	 * "_2" makes getTitle call "export_provider_getTitle_2". It is empty by default, which means
	 * the unsuffixed names.
	 */
	private String methodSuffix = "";

	public ListVMContentProvider( GTVM vm )
	{
		super();

		this.vm = vm;
	}

	public int getImageColumnWidth()
	{
		int ret = 0;

		if ( vm != null )
		{
			// Integer results come straight from callWithRet with zero arguments and need no
			// pointer lookup; 0 is returned when no vm is set.
			ret = vm.callWithRet( "export_provider_getImageColumnWidth" + methodSuffix, 0, new Object[0] );
		}

		return ret;
	}

	public ImageSet getImage( int index )
	{
		ImageSet ret = null;

		if ( vm == null )
		{
			ret = null;
		}
		else
		{
			int obj;
			obj = vm.callWithRet( "export_provider_getImage" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			// callWithRet returns a VM handle, not the object itself; followPointer resolves it,
			// and a value that isn't an ImageSet yields null.
			Object temp = vm.followPointer( obj );

			if ( temp instanceof ImageSet )
			{
				ret = ( ImageSet ) temp;
			}
		}

		return ret;
	}

	public String getTitle( int index )
	{
		String ret;

		if ( vm == null )
		{
			ret = "";
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getTitle" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			Object temp = vm.followPointer( obj );

			// With a vm present, a result that isn't a String becomes null, while a missing vm
			// gives the empty string, so callers see both forms.
			ret = null;

			if ( temp instanceof String )
			{
				ret = ( String ) temp;
			}
		}

		return ret;
	}

	public Object[] getRankImage( int index )
	{
		Object[] ret = null;

		if ( vm == null )
		{
			ret = null;
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getRankImage" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			// The resolved object is cast to Object[] without a type check, so the script function
			// must return a handle to an array.
			ret = ( Object[] ) vm.followPointer( obj );
		}
		return ret;
	}

	public String getPlayerName( int index )
	{
		String ret;

		if ( vm == null )
		{
			ret = "";
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getPlayerName" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			Object temp = vm.followPointer( obj );

			ret = null;

			if ( temp instanceof String )
			{
				ret = ( String ) temp;
			}
		}

		return ret;
	}

	public String getPlayerLevel( int index )
	{
		String ret;

		if ( vm == null )
		{
			ret = "";
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getPlayerLevel" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			Object temp = vm.followPointer( obj );

			ret = null;

			if ( temp instanceof String )
			{
				ret = ( String ) temp;
			}
		}

		return ret;
	}

	public String getValue( int index )
	{
		String ret;

		if ( vm == null )
		{
			ret = "";
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getValue" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			Object temp = vm.followPointer( obj );

			ret = null;

			if ( temp instanceof String )
			{
				ret = ( String ) temp;
			}
		}

		return ret;
	}

	public String getSubTitle1( int index )
	{
		String ret;

		if ( vm == null )
		{
			ret = "";
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getSubTitle1" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			Object temp = vm.followPointer( obj );

			ret = null;

			if ( temp instanceof String )
			{
				ret = ( String ) temp;
			}
		}

		return ret;
	}

	public String getSubTitle2( int index )
	{
		String ret;

		if ( vm == null )
		{
			ret = "";
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getSubTitle2" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			Object temp = vm.followPointer( obj );

			ret = null;

			if ( temp instanceof String )
			{
				ret = ( String ) temp;
			}
		}

		return ret;
	}

	public Object getDataObject( int index )
	{
		Object ret;

		if ( vm == null )
		{
			ret = null;
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getData" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			// Returns whatever the handle resolves to, of any type; the script function is named
			// getData, not getDataObject.
			ret = vm.followPointer( obj );
		}

		return ret;
	}

	public int getColumnCount()
	{
		int ret = 0;

		if ( vm != null )
		{
			ret = vm.callWithRet( "export_provider_getColumnCount" + methodSuffix, 0, new Object[0] );
		}

		return ret;
	}

	public void setVm( GTVM vm )
	{
		this.vm = vm;
	}

	@Override
	public int getTitleColor( int index )
	{
		int color = 0xffffff;
		if ( vm != null )
		{
			String methodName = "export_provider_getTitleColor" + methodSuffix;
			// Only this query checks that the function exists before calling it; when findFunction
			// returns -1 the default color 0xffffff is kept, so the script may leave this function
			// out.
			int funcIndex = vm.findFunction( methodName );

			if ( funcIndex != -1 )
				color = vm.callWithRet( methodName, 1, new Object[]
				{ new Integer( index ) } );
		}
		
		return color;
		
	}

	@Override
	public Object[] getFrontImage( int index )
	{
		Object[] ret = null;

		if ( vm == null )
		{
			ret = null;
		}
		else
		{
			int obj = vm.callWithRet( "export_provider_getFrontImage" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			// Same unchecked Object[] cast as getRankImage; the script must return an array
			// handle.
			ret = ( Object[] ) vm.followPointer( obj );
		}
		return ret;
	}

	@Override
	public ImageSet getSecondImageSet( int index )
	{
		ImageSet ret = null;

		if ( vm == null )
		{
			ret = null;
		}
		else
		{
			int obj;
			obj = vm.callWithRet( "export_provider_getSecondImageSet" + methodSuffix, 1, new Object[]
			{ new Integer( index ) } );
			Object temp = vm.followPointer( obj );

			if ( temp instanceof ImageSet )
			{
				ret = ( ImageSet ) temp;
			}
		}

		return ret;
	}

	/**
	 * 取得 methodSuffix
	 *
	 * @return methodSuffix 返回 methodSuffix
	 */
	public String getMethodSuffix()
	{
		return methodSuffix;
	}

	/**
	 * 设置 methodSuffix
	 *
	 * @param methodSuffix 设置 methodSuffix
	 */
	public void setMethodSuffix( String methodSuffix )
	{
		// The new suffix takes effect on the next query and isn't checked against the script's
		// functions here.
		this.methodSuffix = methodSuffix;
	}

}
