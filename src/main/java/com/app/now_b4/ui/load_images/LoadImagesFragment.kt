/*
 * Lets the user pick images, save resized copies to app storage, reorder them by dragging, replace
 * one, or apply a photo filter to one, then passes the ordered paths to the preview screen. Picker
 * results arrive in onActivityResult, where each image is decoded, limited in height and saved.
 * Each saved image then goes to saveAndSetPhoto, which appends it, or to changeAndSetPhoto, which
 * replaces the image at itemForChange, depending on isChangeImage. Two path lists are always added
 * to, cleared and swapped together, so index i in one matches index i in the other. The toolbar
 * forward arrow is enabled only once minImages paths are held.
 */
package com.app.now_b4.ui.load_images

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.now_b4.Const
import com.app.now_b4.R
import com.app.now_b4.base.BaseFragment
import com.app.now_b4.bitmap.Resize
import com.app.now_b4.databinding.LoadImagesFragmentBinding
import com.app.now_b4.ui.preview.PreviewFragment
import com.app.now_b4.util.Options
import com.app.now_b4.util.Save
import com.esafirm.imagepicker.features.ImagePicker
import com.zomato.photofilters.FilterPack
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.utils.ThumbnailCallback
import com.zomato.photofilters.utils.ThumbnailItem
import com.zomato.photofilters.utils.ThumbnailsManager
import java.util.Collections
import javax.inject.Inject

/**
 * onThumbnailClick is left empty; filter choices reach this class through the FilterAdapter lambda
 * built in filters instead.
 */
class LoadImagesFragment : BaseFragment(), SelectImage, ThumbnailCallback {
    private lateinit var binding: LoadImagesFragmentBinding
    private lateinit var viewModel: LoadImagesViewModel

    @Inject
    lateinit var loadImagesModelFactory: LoadImagesModelFactory

    /**
     * Paths that are shown by the adapter and handed to PreviewFragment.images; they may already
     * have a filter applied.
     */
    private val listImageLinks = ArrayList<String>()
    /**
     * Path of each image before any filter is applied, at the same index as its entry in
     * listImageLinks.
     */
    private var listImageLinksWithoutFilters = ArrayList<String>()

    // whether the picked image replaces an existing one
    private var isChangeImage = false
    /**
     * Index that changeAndSetPhoto overwrites by default; change sets it before the one-image
     * picker opens.
     */
    private var itemForChange = 0
    /**
     * Filter tapped in the open popup; null means none was tapped, so OK only closes the dialog.
     */
    private var selectedFilter: Filter? = null
    
    private var adapter: LoadImagesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.load_images_fragment, container, false)
        // loadImagesModelFactory must be injected before this runs, or the lateinit read throws
        // UninitializedPropertyAccessException.
        viewModel = ViewModelProvider(this, loadImagesModelFactory)
            .get(LoadImagesViewModel::class.java)
        this.binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arrow starts disabled; saveAndSetPhoto or onResume enables it once enough images
        // exist.
        setInitView()

        // isOpenUploader is set false by the forward arrow and set back to true in onDestroy, so
        // the picker opens on its own only on a fresh entry and not after coming back from the
        // preview.
        if (isOpenUploader) {
            pickImage(maxImages)
        }

        adapter = LoadImagesAdapter(
            requireContext(),
            listImageLinks,
            { itemNumber -> change(itemNumber) },
            { position -> showFilterPopup(position) }
        )
        requireView().findViewById<RecyclerView>(R.id.images_rv).adapter = adapter

        //logic of sorting images
        val touchHelperCallback =
            UploaderItemTouchHelperCallback { positions -> changeOrderImages(positions) }
        // The callback reports the two swapped positions to changeOrderImages, which keeps both
        // path lists in step.
        val touchHelper = ItemTouchHelper(touchHelperCallback)
        touchHelper.attachToRecyclerView(requireView().findViewById(R.id.images_rv))

        // return to the previous screen
        requireActivity().findViewById<ImageView>(R.id.backFromPreview).setOnClickListener{
            findNavController().popBackStack()
        }

        requireActivity().findViewById<ImageView>(R.id.forward_arrow).setOnClickListener {
            // Clearing the flag stops the picker from reopening automatically when this screen is
            // shown again.
            isOpenUploader = false
            //Sending a list of uploaded images to the preview
            PreviewFragment.images = listImageLinks
            findNavController().navigate(R.id.action_loadImagesFragment_to_previewFragment)
        }

        // add images
        requireView().findViewById<TextView>(R.id.add_images_button).setOnClickListener {
            // A new pick replaces the whole set, so both lists are emptied and the arrow is disabled
            // again until enough images are picked. isChangeImage is reset so that the results are
            // appended.
            listImageLinks.clear()
            listImageLinksWithoutFilters.clear()
            adapter?.updateItems(listImageLinks)
            setInitView()
            isChangeImage = false
            pickImage(maxImages)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The arrows belong to the activity toolbar, so they stay visible on other screens unless
        // hidden here; the flag reset makes the next new instance open the picker.
        isOpenUploader = true
        requireActivity().findViewById<ImageView>(R.id.backFromPreview).visibility = View.GONE
        requireActivity().findViewById<ImageView>(R.id.forward_arrow).visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // getting a response from the photo selection library
        when {
            // Results from any other request are ignored.
            ImagePicker.shouldHandle(requestCode, resultCode, data) -> {
                // iterating through the received images for further displaying
                for (i in 0 until ImagePicker.getImages(data).size) {
                    val uriString =
                        "file://${ImagePicker.getImages(data)[i].path}"
                    // Bitmaps are decoded with MediaStore below API 28 and with ImageDecoder from
                    // API 28 on; both branches then resize and save in the same way.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {  // api < 28
                        val bitmap = MediaStore.Images.Media.getBitmap(
                            requireContext().contentResolver,
                            Uri.parse(uriString)
                        )
                        // block for changing photo size
                        val bitmapAfterResize = if (bitmap.height > Const.MAX_SIZE) {
                            // Only the height is checked, with a strict comparison: an image
                            // exactly MAX_SIZE tall is kept as it is.
                            Resize.resizeAfterLoading(bitmap, Const.MAX_SIZE)
                        } else {
                            bitmap
                        }

                        // isChangeImage stays true after a replacement until the add button clears
                        // it, so every result of the one-image picker overwrites itemForChange.
                        if (isChangeImage)
                            changeAndSetPhoto(bitmapAfterResize)
                        else
                            saveAndSetPhoto(bitmapAfterResize)
                    } else {    // api >= 28
                        val source = ImageDecoder.createSource(
                            requireContext().contentResolver,
                            Uri.parse(uriString)
                        )
                        val bitmap = ImageDecoder.decodeBitmap(source)
                        // block for changing photo size
                        val bitmapAfterResize = if (bitmap.height > Const.MAX_SIZE) {
                            Resize.resizeAfterLoading(bitmap, Const.MAX_SIZE)
                        } else {
                            bitmap
                        }

                        if (isChangeImage)
                            changeAndSetPhoto(bitmapAfterResize)
                        else
                            saveAndSetPhoto(bitmapAfterResize)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //hiding the logo and showing the page titles
        requireActivity().findViewById<ImageView>(R.id.backFromPreview).visibility =
            View.VISIBLE
        requireActivity().findViewById<ImageView>(R.id.logoToolbar).visibility = View.GONE
        requireActivity().findViewById<TextView>(R.id.title_page_1).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.title_page_2).visibility = View.VISIBLE
        requireActivity().findViewById<TextView>(R.id.title_page_1).text = getString(R.string.loading_page_title1)
        requireActivity().findViewById<TextView>(R.id.title_page_2).text = getString(R.string.loading_page_title_2)

        // On return with enough images, the add button is hidden and the arrow is enabled again,
        // since setInitView may have disabled it.
        if (listImageLinks.size >= minImages) {
            requireView().findViewById<TextView>(R.id.add_images_button).visibility = View.GONE
            requireActivity().findViewById<ImageView>(R.id.forward_arrow)
                .setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_arrow_forward
                    )
                )
            requireActivity().findViewById<ImageView>(R.id.forward_arrow).isEnabled = true
        }
    }

    // the function that launch when the fragment is created
    private fun setInitView(){
        // Makes the arrow visible but inactive, with the grey icon and clicks disabled.
        requireActivity().findViewById<ImageView>(R.id.forward_arrow).visibility =
            View.VISIBLE
        requireActivity().findViewById<ImageView>(R.id.forward_arrow)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_arrow_forward_inactive
                )
            )
        requireActivity().findViewById<ImageView>(R.id.forward_arrow).isEnabled = false
    }

    // when adding new images...
    private fun saveAndSetPhoto(bitmap: Bitmap) {
        // A null path means saving failed; the image is then skipped, and neither the lists nor
        // the arrow change.
        val imagePath = Save.imageToInternal(requireContext(), bitmap)
        if (imagePath != null) {
            listImageLinks.add(imagePath)
            listImageLinksWithoutFilters.add(imagePath)
            // when adding sufficient photos, we can continue
            if (listImageLinks.size >= minImages) {
                requireActivity().findViewById<ImageView>(R.id.forward_arrow)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_arrow_forward
                        )
                    )
                requireActivity().findViewById<ImageView>(R.id.forward_arrow).isEnabled = true
            }
            adapter?.updateItems(listImageLinks)
        }
    }

    // when changing existing image
    private fun changeAndSetPhoto(bitmap: Bitmap, position: Int = itemForChange, isFilter: Boolean = false) {
        val imagePath = Save.imageToInternal(requireContext(), bitmap)
        // An index at or past the end is ignored, so a list cleared in the meantime is not written
        // to.
        if (imagePath != null && position < listImageLinks.size) {
            // A replacement also becomes the unfiltered copy at this index. A filter writes only
            // the displayed list.
            listImageLinks[position] = imagePath
            if (!isFilter) listImageLinksWithoutFilters[position] = imagePath
            adapter?.updateItems(listImageLinks)
        }
    }

    //intent for selecting photos from the gallery
    private fun pickImage(count: Int){
        // limit caps how many images one pick can return: maxImages for a new set, 1 for a
        // replacement.
        ImagePicker.create(this).limit(count).start()
    }

    // changing the order of the images
    private fun changeOrderImages(positions: List<Int>){
        // For example, positions [0, 2] swap the first and third paths in both lists, so each
        // unfiltered copy stays aligned with its shown image.
        Collections.swap(listImageLinks, positions[0], positions[1])
        Collections.swap(listImageLinksWithoutFilters, positions[0], positions[1])
        adapter?.updateItems(listImageLinks)
    }

    // Replacing a photo in the gallery
    private fun change(itemNumber: Int){
        // The flag makes onActivityResult send the picked image to changeAndSetPhoto rather than
        // append it.
        isChangeImage = true
        itemForChange = itemNumber
        pickImage(1)
    }

    // showing dialog for changing the selected image
    private fun showFilterPopup(position: Int){
        // The popup reads the unfiltered copy, so choosing another filter replaces the earlier one
        // instead of adding to it. Each popup starts with no filter chosen.
        selectedFilter = null
        val imagePath = listImageLinksWithoutFilters[position]
        val bitmap = Options.fromStringToBitmap(requireContext(), imagePath)
        val builder = AlertDialog.Builder(requireContext())
        val popupView: View = layoutInflater.inflate(R.layout.filter_popup, null)
        builder.setView(popupView)
        val dialog: AlertDialog = builder.create()
        // The dialog is shown first and its views are filled in afterwards through popupView.
        dialog.show()
        popupView.findViewById<ImageView>(R.id.image_for_change).setImageBitmap(bitmap)
        popupView.findViewById<TextView>(R.id.ok_filter_popup).setOnClickListener {
            // applying selected filter
            val bitmapForSaving = setFilterOnImage(bitmap, selectedFilter)
            // A null result, from no filter chosen or no bitmap, leaves the image unchanged.
            if (bitmapForSaving != null)
                changeAndSetPhoto(bitmapForSaving, position, isFilter = true)
            dialog.dismiss()
        }
        popupView.findViewById<TextView>(R.id.cancel_filter_popup)?.setOnClickListener {
            dialog.dismiss()
        }
        // Fills the popup's horizontal list with one thumbnail per filter, built from the same
        // unfiltered bitmap.
        filters(popupView, bitmap)
    }

    // filter logic...
    private fun filters(view: View?, bitmap: Bitmap?) {
        // Clears thumbnails left from an earlier popup, so the list holds only this image's
        // previews.
        ThumbnailsManager.clearThumbs()
        val filters: List<Filter> = FilterPack.getFilterPack(activity)
        for (filter in filters) {
            val item = ThumbnailItem()
            item.image = bitmap
            item.filter = filter
            item.filterName = filter.name
            ThumbnailsManager.addThumb(item)
        }
        // processThumbs renders each queued item, giving the list shown in the filter strip.
        val list = ThumbnailsManager.processThumbs(requireContext())
        // Each tap redraws the preview from the original bitmap, not from the last preview, so
        // only the latest filter is visible.
        val thumbnailsAdapter = FilterAdapter(list) {
            selectedFilter = it
            view
                ?.findViewById<ImageView>(R.id.image_for_change)
                ?.let {
                    setFilter(it, bitmap, selectedFilter)
                }
        }

        val llm = LinearLayoutManager(
            requireContext(), LinearLayoutManager.HORIZONTAL, false
        )
        view?.findViewById<RecyclerView>(R.id.filters_rv)?.layoutManager = llm
        view?.findViewById<RecyclerView>(R.id.filters_rv)?.adapter = thumbnailsAdapter
        // The adapter was just attached with a complete list, and this call redraws it.
        thumbnailsAdapter.notifyDataSetChanged()
    }

    /**
     * Required by ThumbnailCallback; selection is handled by the FilterAdapter lambda in filters.
     */
    override fun onThumbnailClick(filter: Filter) {}

    private fun setFilter(image: ImageView?, bitmap: Bitmap?, filter: Filter?) {
        // Nothing to draw, so the preview image is left as it is.
        if (bitmap == null)
            return
        val bitmapAfterFilter = setFilterOnImage(bitmap, filter)
        image?.setImageBitmap(bitmapAfterFilter)
    }

    /**
     * Returns null when either input is null. Otherwise the filter runs on a scaled copy one pixel
     * smaller on each side, e.g. 1000x800 becomes 999x799, so the popup's bitmap is not the one
     * handed to processFilter. Width and height must each be at least 2, since createScaledBitmap
     * rejects a size of zero.
     */
    private fun setFilterOnImage(bitmap: Bitmap?, filter: Filter?): Bitmap? {
        if (bitmap == null || filter == null)
            return null
        return filter.processFilter(
            Bitmap.createScaledBitmap(bitmap, bitmap.width - 1, bitmap.height - 1, false)
        )
    }

    companion object {
        /**
         * The companion fields are shared by all instances and outlive any one fragment, which is
         * how isOpenUploader carries over from onDestroy to the next instance.
         */
        var isOpenUploader = true
        /**
         * With minImages and maxImages both 2, a new pick returns at most two images, and two
         * enable the arrow.
         */
        var minImages = 2
        var maxImages = 2

        init {
            // Runs once when the class is first loaded, before any filter is processed; the
            // photofilters processing depends on this native library.
            System.loadLibrary("NativeImageProcessor")
        }
    }
}
