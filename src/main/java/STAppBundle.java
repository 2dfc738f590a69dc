import java.util.ListResourceBundle;

/**
 * Base bundle, used for locales without their own class. Keys must match the getString calls, such
 * as "loading_tree" and "bad_dataset".
 */
public class STAppBundle extends ListResourceBundle 
{
    /**
     * bad_dataset starts with ": " because it is appended straight after the dataset's location.
     */
    static final Object[][] contents = {
	{"reset_tree","Center Map"},
	{"shrink_stretch","Shrink Map"},
	{"thumbnail_off","Display Thumbnail Images"},
	{"thumbnail_on","Hide Thumbnail Images"},
	{"layout_direction","Change Map Orientation"},
	{"decrease_font_size","Decrease Font Size"},
	{"toggle_long_label","Display Short Names"},
	{"toggle_short_label","Display Long Names"},
	{"increase_font_size","Increase Font Size"},
	{"expand_stretch","Expand Map"},
	{"corrupt_license","Invalid or missing License file, please contact Acme Vendor Corp."},
	{"loading","Loading ..."},
	{"getting_resource"," getting resource "},
	{"double_click","Double click to expand this node."},
	{"invalid_url","Invalid or missing URL"},
	{"load_url","Couldn't load url: "},
	{"search_text","Search in Text"},
	{"search_all_text","Search in all text fields"},
	{"search_contentURL","Search in ContentURL"},	
	{"loading_tree","Loading tree data set..."},
	{"bad_dataset",": bad dataset location inaccessible, notify webmaster."},
	{"install_tree","Installing tree data set..."},
	{"start_tree","Could not start the Hyperbolic Tree."}
    };
    
    public Object[][] getContents()
    {
	return contents;
    }
}
