package com.rendaza.DiscDrivin2;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Single instance reached through static entry points. It is its own listener for billing setup,
 * purchases, consumption and acknowledgement.
 */
class IAPStoreManager implements BillingClientStateListener, PurchasesUpdatedListener, PurchasesResponseListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener
{
	private static IAPStoreManager mInstance = null;
	
	private BillingClient mBillingClient;
	
	// Billing client connection state
	private boolean mBillingClientConnected = false;
	
	private List<SkuDetails> mSkuDetails = null;
	
	// IAP product IDs that are consumable
	// Items in this list are marked for consumption after purchase so they can be purchased again
	private ArrayList<String> mConsumableProductIDs = null;
	
	// Lookup to allow associating a product ID with a consume token
	private HashMap<String, String> mConsumeTokenToProductIDMap = new HashMap<String, String>();


    /**
     * Connecting is asynchronous, so the store reports unavailable until onBillingSetupFinished
     * returns OK.
     */
    public boolean init( Activity activity )
    {
        // Prepare for IAP usage
        mInstance = this;

        // Setup the billing system
        mBillingClient = BillingClient.newBuilder( activity ).setListener( this ).enablePendingPurchases().build();

        mBillingClient.startConnection( this );

        return true;
    }
    
    /**
     * mInstance is kept, but with a null client every static entry point returns false.
     */
    public void shutdown()
    {
		if ( mBillingClient != null )
		{
			mBillingClient.endConnection();
			mBillingClient = null;
		}
    }
    
    static boolean isIAPStoreAvailable()
    {
    	// Return the enabled state
    	return ((mInstance != null) && (mInstance.mBillingClient != null) && mInstance.mBillingClientConnected);
    }

	// Set the list of product IDs that are consumable
	// Product IDs in this list are consumed after purchase so they can be bought again
    // Calling this replaces any previously set list of consumable product IDs
	static boolean setConsumableProductIDs( final String[] productIDArray )
    {
		// Returns false only when there is no instance or the array is null. Null entries are
		// skipped, and an empty array leaves an empty list.
		boolean result = false;

    	// Vaild pointers?
    	if ( (mInstance != null) && (productIDArray != null) )
    	{
			// Reset previously saved product IDs
			if ( mInstance.mConsumableProductIDs != null )
			{
				mInstance.mConsumableProductIDs.clear();
			}
			else
			{
				// Create a new storage container
				mInstance.mConsumableProductIDs = new ArrayList<String>();
			}

			// Append to the list
			if ( productIDArray != null )
			{
				for ( int i = 0; i < productIDArray.length; ++i )
				{
					if ( productIDArray[i] != null )
					{
						mInstance.mConsumableProductIDs.add( new String( productIDArray[i] ) );
					}
				}
			}

			// Function was allowed to proceed
			result = true;
    	}

		return result;
    }

    // Retrieve the requested product IDs
    static boolean requestProductInfo( final String[] productIDArray )
    {
    	// true means the query was queued, not that it succeeded. Results arrive through
    	// storeProductInfoReceived.
    	boolean result = false;

    	// Vaild pointers?
    	if ( (mInstance != null) && (mInstance.mBillingClient != null) && (productIDArray != null) && (RacersActivity.getInstance() != null) )
    	{
        	// Connection available?
        	if ( mInstance.checkBillingClientConnection() )
        	{
        		// Runs only when already connected. Otherwise checkBillingClientConnection starts
        		// a reconnect and the call returns false, so the caller must retry.
        		RacersActivity.getInstance().runOnUiThread( new Runnable()
            	{
            		public void run()
            		{
            			List<String> skuList = new ArrayList<>();
            			for ( int i = 0; i < productIDArray.length; ++i )
            			{
            				skuList.add( productIDArray[i] );
            			}

						SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
						params.setSkusList( skuList ).setType( BillingClient.SkuType.INAPP );
            			mInstance.mBillingClient.querySkuDetailsAsync( params.build(), new SkuDetailsResponseListener()
						{
							@Override
							public void onSkuDetailsResponse( BillingResult billingResult, List<SkuDetails> skuDetailsList )
							{
								if ( (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (skuDetailsList != null) )
								{
									// Remember the results for later when we purchase
									mInstance.mSkuDetails = skuDetailsList;

									// Convert to the Java string array
									ArrayList<String> productArray = new ArrayList<String>();

									// Walk all sku details structures returned
									for (SkuDetails skuDetails : skuDetailsList)
									{
										// Create a string representing the product details
										String skuString = skuDetails.getSku() + "\n" + skuDetails.getPrice() + "\n" + skuDetails.getTitle() + "\n" + skuDetails.getDescription();

										// Each entry is four lines:
										// "id\nprice\ntitle\ndescription".
										productArray.add( skuString );
									}

									// Pass the data back to the native code
									if ( productArray.size() > 0 )
									{
										String[] convertedProductArray = new String[productArray.size()];
										convertedProductArray = productArray.toArray( convertedProductArray );

										if ( mInstance != null )
										{
											mInstance.storeProductInfoReceived( true, convertedProductArray );
										}
									}
									else
									{
										if ( mInstance != null )
										{
											// An OK response with no products is reported as
											// failure.
											mInstance.storeProductInfoReceived( false, null );
										}
									}
								}
								else
								{
									if ( mInstance != null )
									{
										mInstance.storeProductInfoReceived( false, null );
									}
								}
							}
						} );
            		}
            	} );

				// Function was allowed to proceed
				result = true;
        	}
    	}

		return result;
    }
    
    /**
     * true means the flow was queued. The outcome comes from storePurchaseComplete, here or later
     * from onPurchasesUpdated.
     */
    static boolean purchaseIAPStoreItem( final String productID )
    {
    	boolean result = false;
    	
    	// Vaild pointers?
    	if ( (mInstance != null) && (mInstance.mBillingClient != null) && (RacersActivity.getInstance() != null) )
    	{
        	// Connection available?
        	if ( mInstance.checkBillingClientConnection() )
        	{
        		RacersActivity.getInstance().runOnUiThread( new Runnable()
            	{
            		public void run()
            		{
						// Search in returned prices
						SkuDetails skuDetails = null;
						// Needs a prior requestProductInfo that returned this product. Otherwise
						// the purchase fails at once.
						if (mInstance.mSkuDetails != null)
						{
							for ( int i = 0; i < mInstance.mSkuDetails.size(); ++i)
							{
								SkuDetails tempDetails = mInstance.mSkuDetails.get( i );

								// Check if we found the item
								if ( (tempDetails != null) && (tempDetails.getSku() != null) )
								{
									// Found the product?
									if ( productID.equals( tempDetails.getSku() ) )
									{
										// Store this product price
										skuDetails = tempDetails;
										break;
									}
								}
							}
						}

						// Price not found?
						if (skuDetails == null)
						{
							mInstance.storePurchaseComplete( false, false, "" );
						}
						else
						{
							BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails( skuDetails ).build();
							BillingResult billingResult = mInstance.mBillingClient.launchBillingFlow( RacersActivity.getInstance(), purchaseParams );
							// Already owned: a consumable is re-queried and consumed, reporting
							// success in onConsumeResponse. A one-time product reports success
							// right away.
							if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED )
							{
								// Is this a consumable or a one-time purchase product?
								boolean isConsumable = false;

								// Check if the product is consumable (treated as such when no list has been set)
								if ( (mInstance.mConsumableProductIDs == null) || mInstance.mConsumableProductIDs.contains( productID ) )
								{
									isConsumable = true;
								}

								// Is this a consumable or a one-time purchase product?
								if ( isConsumable )
								{
									// Restore the store purchases as the product should be an unconsumed consumable
									// We do this to consume the purchase so the player can purchase it again
									restoreIAPPurchases();
								}
								else
								{
									// The product can ONLY be purchased once, so obviously the product has already been purchased
									mInstance.storePurchaseComplete( true, false, productID );

									// Log the purchase through flurry
									flurryLogPurchase( productID );
								}
							}
							else if ( billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK )
							{
								// For OK nothing is reported here. The result arrives in
								// onPurchasesUpdated.
								mInstance.storePurchaseComplete( false, false, "" );
							}
						}
            		}
            	} );

				// Function was allowed to proceed
				result = true;
        	}
    	}
    	
    	return result;
    }
    
    /**
     * Owned purchases come back in onQueryPurchasesResponse and go through processPurchases.
     */
    static boolean restoreIAPPurchases()
    {
    	boolean result = false;
    	
    	// Vaild pointers?
    	if ( (mInstance != null) && (mInstance.mBillingClient != null) && (RacersActivity.getInstance() != null) )
    	{
        	// Connection available?
        	if ( mInstance.checkBillingClientConnection() )
        	{
        		RacersActivity.getInstance().runOnUiThread( new Runnable()
            	{
            		public void run()
            		{
						mInstance.mBillingClient.queryPurchasesAsync( BillingClient.SkuType.INAPP, mInstance );
            		}
            	} );

				// Function was allowed to proceed
				result = true;
        	}
    	}
    	
    	return result;
    }

	/**
	 * Returns true only if already connected. Otherwise it starts a connection and returns false,
	 * dropping the current request. A null client gives true, so callers check for null first.
	 */
	protected boolean checkBillingClientConnection()
	{
		boolean connected = true;

		// Need to connect?
		if ( (mBillingClient != null) && (mBillingClientConnected == false) )
		{
			mBillingClient.startConnection( this );
			connected = false;
		}

		return connected;
	}

	@Override
	public void onBillingSetupFinished( BillingResult billingResult )
	{
    	// Connection succeeded?
    	if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
    	{
    		// A non-OK result leaves the flag false, so the next request tries to connect again.
    		mBillingClientConnected = true;
    	}
	}

	@Override
	public void onBillingServiceDisconnected()
	{
		mBillingClientConnected = false;
	}

	@Override
	public void onPurchasesUpdated( BillingResult billingResult, List<Purchase> purchases )
	{
    	int responseCode = billingResult.getResponseCode();
    	
    	// Product purchased?
    	if ( (responseCode == BillingClient.BillingResponseCode.OK) && (purchases != null) && (purchases.size() > 0) )
    	{
			// Process the purchases
			processPurchases( purchases );
    	}
    	else if ( responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED )
    	{
			// Restore the store purchases as the product should be an unconsumed consumable
			// We do this to consume the purchased item so the player can purchase again
			restoreIAPPurchases();
    	}
    	else if ( responseCode == BillingClient.BillingResponseCode.USER_CANCELED )
    	{
    		// Inform the store as to the reason for failure
			storePurchaseComplete( false, true, "" );
    	}
    	else
    	{
    		// Inform the store as to the reason for failure
			storePurchaseComplete( false, false, "" );
    	}
	}

	/**
	 * An OK response with no purchases is also reported as failure, meaning nothing owned could be
	 * confirmed.
	 */
	@Override
	public void onQueryPurchasesResponse( BillingResult billingResult, List<Purchase> purchases )
	{
    	int responseCode = billingResult.getResponseCode();
    	
    	// Items purchased?
    	if ( (responseCode == BillingClient.BillingResponseCode.OK) && (purchases != null) && (purchases.size() > 0) )
    	{
			// Process the purchases
			processPurchases( purchases );
    	}
    	else
    	{
			// Inform the store that we can't verify ownership of the item
			storePurchaseComplete( false, false, "" );
		}
	}

	/**
	 * Reports one success per one-time SKU. Consumables are reported later from onConsumeResponse.
	 * One failure is reported only if nothing was handled.
	 */
	protected void processPurchases( List<Purchase> purchases )
	{
		if ( purchases != null )
		{
			// Special case when the product ID list hasn't been set yet
			if ( mConsumableProductIDs == null )
			{
				// Inform the store as to the reason for failure
				storePurchaseComplete( false, false, "" );
			}
			else
			{
				// 1st pass completes one-time purchases and collects consumable purchases
				// 2nd pass marks the collected consumable purchases as consumed (fulfilled)
				ArrayList<Purchase> purchasesToConsume = new ArrayList<Purchase>();

				// Flag to track if we found at least 1 purchase
				boolean processedSome = false;

				// Walk through the list of purchases
				for ( Purchase purchase : purchases )
				{
					// Valid item?
					if ( (purchase != null) && (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) && (purchase.getSkus() != null) )
					{
						// Walk through each product SKU found in this purchase
						for ( int skuIndex = 0; skuIndex < purchase.getSkus().size(); ++skuIndex )
						{
							// Valid product ID
							String sku = purchase.getSkus().get( skuIndex );
							if ( sku != null )
							{
								// Is this a consumable or a one-time purchase product?
								boolean isConsumable = false;

								// Check if the product is consumable
								if ( mConsumableProductIDs.contains( sku ) )
								{
									isConsumable = true;
								}

								// Is this a consumable or a one-time purchase product?
								if ( isConsumable )
								{
									// Cache the product so we can mark as consumed in the second pass
									purchasesToConsume.add( purchase );
									// No success is reported yet. The consumable counts only once
									// consumption succeeds.
									processedSome = true;
								}
								else
								{
									// Inform the store
									storePurchaseComplete( true, false, sku );

									// Log the purchase through flurry
									flurryLogPurchase( sku );

									processedSome = true;

									// One-time purchases are acknowledged once. The result is
									// ignored in onAcknowledgePurchaseResponse.
									if ( (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) && (purchase.isAcknowledged() == false) )
									{
										AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken( purchase.getPurchaseToken() ).build();
										mInstance.mBillingClient.acknowledgePurchase( acknowledgePurchaseParams, this );
									}
								}
							}
						}
					}
				}

				// Walk through valid purchases to consume
				for ( Purchase purchase : purchasesToConsume )
				{
					// Add the purchase identifiers so we know what it's for to inform the store upon return call later
					if ( (purchase.getSkus() != null) )
					{
						for ( int skuIndex = 0; skuIndex < purchase.getSkus().size(); ++skuIndex )
						{
							String sku = purchase.getSkus().get( skuIndex );
							if ( sku != null )
							{
								// Remember the (SKU) product ID to which the token belongs
								mConsumeTokenToProductIDMap.put( purchase.getPurchaseToken(), sku );
							}
						}
					}

					// Mark the product as consumed (fulfilled)
					ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken( purchase.getPurchaseToken() ).build();
					// Each token's result arrives in onConsumeResponse, which looks up the product
					// by token.
					mInstance.mBillingClient.consumeAsync( consumeParams, mInstance );
				}

				// No purchase was processed?
				if ( processedSome == false )
				{
					// Inform the store as to the reason for failure
					storePurchaseComplete( false, false, "" );
				}
			}
		}
	}

	@Override
	public void onConsumeResponse( BillingResult billingResult, String outToken )
	{
		// OK with an unknown token reports nothing. Any non-OK result reports a generic failure.
		if ( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK )
		{
			// Is the outToken found for purchases that we are consuming?
			if ( (outToken != null) && mConsumeTokenToProductIDMap.containsKey( outToken ) )
			{
				// Get the product ID associated with the token
				String productID = mConsumeTokenToProductIDMap.get( outToken );

				// Inform the store that there was an item to recover
				storePurchaseComplete( true, false, productID );

				// Log the purchase through flurry
				flurryLogPurchase( productID );
			}
		}
		else
		{
			// Inform the store that we could not recover the item
			storePurchaseComplete( false, false, "" );
		}

		// Remove from lookup upon completion
		mConsumeTokenToProductIDMap.remove( outToken );
	}

	/**
	 * Acknowledgement results are ignored.
	 */
	@Override
	public void onAcknowledgePurchaseResponse( BillingResult billingResult )
	{
	}

	/**
	 * Null or empty product IDs are not logged.
	 */
	private static void flurryLogPurchase( final String productID )
	{
		if ( (productID != null) && (productID.isEmpty() == false) )
		{
			String[] flurryArgs = {"IAPPurchase", productID};
			RacersActivity.flurryLogEvent( flurryArgs );
		}
	}


	// native callbacks
	public native void storeProductInfoReceived( boolean success, String[] productMap );
    /**
     * Implemented in native code. Failures pass "" as productID.
     */
    public native void storePurchaseComplete( boolean success, boolean wasCancelled, String productID );
}
