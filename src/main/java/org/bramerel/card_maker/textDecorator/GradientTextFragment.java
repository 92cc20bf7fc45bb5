/*
 * Holds the gradient tab for the host activity's text. It offers ten preset two-color vertical
 * gradients in a list, a button that makes a random two-color gradient, and an image that asks the
 * activity for a random solid color. Each gradient is a LinearGradient from (0,0) to (0,50) with
 * MIRROR tiling. The handler stores it in the gradient and shader fields and passes it to
 * activity.setTextShader. The inner adapter paints each row's "Sample" text with its own preset
 * and keeps selectedPosition so the checked row survives rebuilds. The presets are written out in
 * three switches (list click, row paint, row text tap), and a change to one needs the same change
 * in the other two for a row's preview to match what it applies.
 */
package org.bramerel.card_maker.textDecorator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ecards.greetings.wishes.maker.R;

import java.util.ArrayList;
import java.util.Random;

import org.bramerel.card_maker.main.MainCanvasActivity;

public class GradientTextFragment extends Fragment {

	private ListView colorsListView;
	
	/**
	 * The most recent gradient built anywhere in this file. That includes the random button, the
	 * list clicks and every row that getView paints, so after the list redraws it holds the last
	 * painted row's preset rather than the one applied.
	 */
	LinearGradient gradient;
	
	/**
	 * Always assigned the same object as gradient right after it; this is the value handed to the
	 * activity.
	 */
	Shader shader;
	
	/**
	 * Reassigned by every getView call, so it points at the last row built, not at a chosen one.
	 */
	public TextView fontText;
	
	 /**
	  * Set in onAttach and again by the adapter's constructor and each getView call; the click
	  * handlers below call it without a null check.
	  */
	 MainCanvasActivity activity;

	/**
	 * Raw list whose size alone sets how many rows the adapter shows; the text of each entry is
	 * not used for display.
	 */
	ArrayList sampleList = new ArrayList();

	/**
	 * Palette strings in #RRGGBB form for Color.parseColor. Only presets 5 to 9 read it, using
	 * indexes 1 to 6, 8, 9, 10 and 12, so the other entries do not affect any gradient.
	 */
	String colors[] = {"#3F51B5", "#FF4081", "#000000", "#FFFF00",
		    "#FF4500", "#FF00FF", "#DC143C", "#C71585",
		    "#BA55D3", "#000080", "#006400", "#00BFFF",
		    "#191970", "#8B4513", "#F0DC82", "#FF007F",
		    "#DE5D83", "#FF9966", "#7FFFD4", "#008B8B",
		    "#872657", "#FF1C00", "#002147"};
	
	private GradientColorAdapter gradientAdapter;
	
	private ImageView randomColorImage;
	
	Button randomGradientButton;

	/**
	 * Returns a fully opaque color whose red, green and blue each come from nextInt(256), which
	 * gives 0 to 255 inclusive. It creates a new Random on each call.
	 */
	private int randomColor(){
		Random random = new Random();
		return Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			// The cast fails for a host that is not MainCanvasActivity; the exception is caught
			// and dropped, leaving activity unchanged.
			activity = (MainCanvasActivity) getActivity();
		} catch (ClassCastException e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The third argument is false because the fragment manager attaches the returned view
		// itself.
		View view = inflater.inflate(R.layout.gradient_text_tab, container, false);
		randomColorImage=(ImageView)view.findViewById(R.id.random_color_iv);
		randomColorImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				randomColorImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce));
				// The color choice is left entirely to the activity; this fragment does not touch
				// its gradient fields here.
				activity.applyRandomColor();
			}
		});
	randomGradientButton=(Button)view.findViewById(R.id.random_gradient);
	randomGradientButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				randomGradientButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce));
				// Two independent random colors, so the pair can come out close together or even
				// equal.
				int[] randomColors= new int[] {randomColor(), randomColor()};
				// Stop 0 puts the first color at the start of the gradient line and stop 1 puts
				// the second at its end.
				float[] floats = new float[] { 0.0F, 1.0F };
				// The gradient runs down from y=0 to y=50 in the text's drawing space. MIRROR
				// reflects it beyond that range, so y=75 gets the same color as y=25 and y=100
				// matches y=0.
				gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, randomColors, floats, Shader.TileMode.MIRROR);
				shader = gradient;
				activity.setTextShader(shader);
			}
		});
		
		// Ten placeholder entries, one per preset case 0 to 9; the rows draw their own "Sample"
		// text. The list is a field, so it is emptied first: a rerun of onCreateView would
		// otherwise append ten more, and rows past 9 hit default and apply nothing.
		sampleList.clear();
		for (int i = 0; i <= 9; i++) {
			sampleList.add("Sample");
		}
		
		colorsListView=(ListView) view.findViewById(R.id.gradient_colors_listview);
		// The fragment is passed as owner so rows can write its gradient and shader fields and
		// read its palette.
		gradientAdapter = new GradientColorAdapter(GradientTextFragment.this,getActivity(), android.R.layout.simple_list_item_single_choice, sampleList);
		colorsListView.setAdapter(gradientAdapter);
		gradientAdapter.notifyDataSetChanged();
		// Applies the preset for the tapped position to the activity without changing the
		// adapter's selectedPosition, so the checkbox marks do not move on this path.
		colorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Shader.TileMode mode;
				// Positions 0 to 9 match the ten entries of sampleList; default leaves the text as
				// it is.
				switch (position) {
				case 0:
					// The only preset built from platform color constants instead of hex strings.
					int[] colors0= new int[] {Color.DKGRAY, Color.CYAN};
					float[] positions = new float[] {0.0f, 1.0f};
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors0, positions, Shader.TileMode.MIRROR);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				case 1:
					int[] colors1=new int[] {Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
					float[] positions1=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors1, positions1, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				case 2:
					int[] colors2=new int[] {Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
					float[] positions2=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors2, positions2, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				case 3:
					int[] colors3=new int[] {Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
					float[] positions3=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors3, positions3, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				case 4:
					int[] colors4=new int[] {Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
					float[] positions4=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors4, positions4, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				case 5:
					// Preset 5 blends palette entries 1 and 2, with entry 1 at the top.
					int[] colors5=new int[] {Color.parseColor(colors[1]), Color.parseColor(colors[2])};
					float[] positions5=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors5, positions5, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				case 6:
					int[] colors6=new int[] {Color.parseColor(colors[3]), Color.parseColor(colors[4])};
					float[] positions6=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors6, positions6, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				case 7:
					int[] colors7=new int[] {Color.parseColor(colors[5]), Color.parseColor(colors[6])};
					float[] positions7=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors7, positions7, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;

				case 8:
					// Preset 8 puts palette entry 12 at the top and entry 8 at the bottom; the
					// order decides which color starts the gradient.
					int[] colors8=new int[] {Color.parseColor(colors[12]), Color.parseColor(colors[8])};
					float[] positions8=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors8, positions8, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;

				case 9:
					int[] colors9=new int[] {Color.parseColor(colors[9]), Color.parseColor(colors[10])};
					float[] positions9=new float[] {0.0f, 1.0f};
					 mode = Shader.TileMode.MIRROR;
					gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors9, positions9, mode);
					shader = gradient;
					activity.setTextShader(shader);
					break;
				default:
					break;
				}
			}
		});
		return view;
	}

	/**
	 * Raw ArrayAdapter over sampleList. Every row is inflated from text_gradient_item_layout, not
	 * from the single-choice layout given to the constructor. selectedPosition starts at 0, so the
	 * first row shows checked before the user picks anything.
	 */
	public class GradientColorAdapter extends ArrayAdapter {
		int selectedPosition=0;
		
		/**
		 * The fragment whose fields the rows overwrite. Since this is an inner class, the bare
		 * name activity below also refers to that fragment's field.
		 */
		final GradientTextFragment owner;

		private Context context;

		public GradientColorAdapter(GradientTextFragment owner, Context context, int textViewResourceId, ArrayList items) {
			super(context, textViewResourceId, items);
			this.owner = owner;
			this.context = context;
			// Throws ClassCastException when the context is not a MainCanvasActivity; the fragment
			// passes getActivity().
			activity=(MainCanvasActivity) context;
		}

		// Builds the drop-down row as getView builds a list row.
		public View createDropDownView(int position, View convertView, ViewGroup parent) {
			return getView(position, convertView, parent);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return createDropDownView(position, convertView, parent);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Refreshes the fragment's activity field on every row build, so handlers created
			// below use the current host.
			activity=(MainCanvasActivity) owner.getActivity();
			LayoutInflater inflater = owner.getActivity().getLayoutInflater();
			// Every call inflates a new row and never reuses convertView, so each row gets its own
			// checkbox and listeners.
			final View row = inflater.inflate(R.layout.text_gradient_item_layout, parent, false);
			final CheckBox checkBox = (CheckBox) row.findViewById(R.id.text_designer_gradient_checkbox);

			// The checked state comes only from selectedPosition, so every rebuild clears all
			// boxes but one. If selectedPosition is 3, row 3 is checked and rows 0 to 2 and 4 to 9
			// are unchecked.
			checkBox.setChecked(position == selectedPosition);

			fontText=(TextView) row.findViewById(R.id.gradient_font_tv);
			fontText.setText("Sample");
			
			Shader.TileMode mode;
			// Previews preset number position on this row's text paint. It also overwrites the
			// fragment's gradient and shader as a side effect, so the last row built leaves its
			// preset there. Each row gets a new LinearGradient, so rows never share a shader.
			switch (position) {
			case 0:
				int[] colors0= new int[] {Color.DKGRAY, Color.CYAN};
				float[] positions = new float[] {0.0f, 1.0f};
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors0, positions, Shader.TileMode.MIRROR);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				fontText.invalidate();
				break;
			case 1:
				
				int[] colors1=new int[] {Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
				float[] positions1=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors1, positions1, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;
			case 2:
				
				int[] colors2=new int[] {Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
				float[] positions2=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors2, positions2, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;
			case 3:
				
				int[] colors3=new int[] {Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
				float[] positions3=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors3, positions3, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;
			case 4:
				
				int[] colors4=new int[] {Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
				float[] positions4=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors4, positions4, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;
			case 5:
				
				int[] colors5=new int[] {Color.parseColor(owner.colors[1]), Color.parseColor(owner.colors[2])};
				float[] positions5=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors5, positions5, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;
			case 6:
				
				int[] colors6=new int[] {Color.parseColor(owner.colors[3]), Color.parseColor(owner.colors[4])};
				float[] positions6=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors6, positions6, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;
			case 7:
				
				int[] colors7=new int[] {Color.parseColor(owner.colors[5]), Color.parseColor(owner.colors[6])};
				float[] positions7=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors7, positions7, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;

			case 8:
				
				int[] colors8=new int[] {Color.parseColor(owner.colors[12]), Color.parseColor(owner.colors[8])};
				float[] positions8=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors8, positions8, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;

			case 9:
				
				int[] colors9=new int[] {Color.parseColor(owner.colors[9]), Color.parseColor(owner.colors[10])};
				float[] positions9=new float[] {0.0f, 1.0f};
				 mode = Shader.TileMode.MIRROR;
				owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors9, positions9, mode);
				owner.shader = owner.gradient;
				fontText.getPaint().setShader(owner.shader);
				break;
			default:
				break;
			}

			// A tap on the row's text selects that row and applies its preset to the activity.
			fontText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// After the uncheck and recheck the box is checked, so the branch below runs
					// on every tap.
					checkBox.setChecked(false);
					checkBox.setChecked(true);
					if(checkBox.isChecked()){
						// Stored before the rebuild at the end of this handler, so getView checks
						// this row and unchecks the rest.
						selectedPosition= position;
						Shader.TileMode mode;
						// Same presets as the list click switch, applied through the owner's
						// fields.
						switch (position) {
						case 0:
							int[] colors0= new int[] {Color.DKGRAY, Color.CYAN};
							float[] positions = new float[] {0.0f, 1.0f};
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors0, positions, Shader.TileMode.MIRROR);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						case 1:
							
							int[] colors1=new int[] {Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
							float[] positions1=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors1, positions1, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						case 2:
							
							int[] colors2=new int[] {Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
							float[] positions2=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors2, positions2, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						case 3:
							
							int[] colors3=new int[] {Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
							float[] positions3=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors3, positions3, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						case 4:
							
							int[] colors4=new int[] {Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
							float[] positions4=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors4, positions4, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						case 5:
							
							int[] colors5=new int[] {Color.parseColor(owner.colors[1]), Color.parseColor(owner.colors[2])};
							float[] positions5=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors5, positions5, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						case 6:
							
							int[] colors6=new int[] {Color.parseColor(owner.colors[3]), Color.parseColor(owner.colors[4])};
							float[] positions6=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors6, positions6, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						case 7:
							
							int[] colors7=new int[] {Color.parseColor(owner.colors[5]), Color.parseColor(owner.colors[6])};
							float[] positions7=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors7, positions7, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;

						case 8:
							int[] colors8=new int[] {Color.parseColor(owner.colors[12]), Color.parseColor(owner.colors[8])};
							float[] positions8=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors8, positions8, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;

						case 9:
							int[] colors9=new int[] {Color.parseColor(owner.colors[9]), Color.parseColor(owner.colors[10])};
							float[] positions9=new float[] {0.0f, 1.0f};
							 mode = Shader.TileMode.MIRROR;
							owner.gradient = new LinearGradient(0.0F, 0.0F, 0.0F, 50.0F, colors9, positions9, mode);
							owner.shader = owner.gradient;
							activity.setTextShader(owner.shader);
							break;
						default:
							break;
						}
					}
					// Rebuilds the visible rows. That calls getView again, which replaces the
					// fragment's gradient and shader with the last row's preview.
					notifyDataSetChanged();
				}
			});
			// A tap that checks the box selects the row as a tap on its text does. The rebuild then
			// resets every box from selectedPosition.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The click has already toggled the box. Tapping the row that is already
					// checked unchecks it and skips performClick, but selectedPosition is
					// unchanged, so the rebuild checks it again.
					if (checkBox.isChecked()) {
						row.findViewById(R.id.gradient_font_tv).performClick();
					}
					notifyDataSetChanged();
				}
			});
			return row;
		}
	}
	}
