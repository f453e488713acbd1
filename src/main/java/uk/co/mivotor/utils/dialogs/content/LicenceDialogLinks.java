package uk.co.mivotor.utils.dialogs.content;

// SKELETON: being written by utils-ui helper
public class LicenceDialogLinks {

}
